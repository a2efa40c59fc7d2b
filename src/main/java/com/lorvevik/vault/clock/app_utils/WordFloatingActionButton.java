package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A floating action button whose icon is a plain placeholder shape: it writes its content
 * description across its middle, as WordImageView does.
 */
public class WordFloatingActionButton extends FloatingActionButton {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, paint);
    }
}
