package com.lorvevik.vault.clock.clock.customclock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

/**
 * The round button at the centre of the dial: a tap starts and ends setting the hands, a long
 * hold starts the fingerprint check.
 */
public class ClockCenterPoint extends View {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ClockCenterPoint(Context context) {
        super(context);
        init();
    }

    public ClockCenterPoint(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClockCenterPoint(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        setClickable(true);
        setFocusable(true);
        setTag(false);
        paint.setStyle(Paint.Style.FILL);
        ring.setStyle(Paint.Style.STROKE);
        ring.setColor(Color.WHITE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        int color;
        try {
            color = SelfSharedPref.getInt("constant_theme_color", Color.parseColor("#3AC7E7"));
        } catch (Exception e) {
            color = Color.parseColor("#3AC7E7");
        }
        paint.setColor(isPressed() ? Color.DKGRAY : color);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - ring.getStrokeWidth(), ring);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }
}
