package com.lorvevik.vault.clock.app_utils;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A toolbar icon that is a plain placeholder shape with its word on it, for the icons the code
 * hands to the toolbar itself (the up button, select-all, save), where no view of ours draws.
 * res/drawable names it as {@code <drawable class="...WordDrawable" android:drawable="@drawable/shape"
 * android:text="@string/word"/>}. The code's tint colours the shape; its alpha dims both.
 */
public class WordDrawable extends Drawable {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Drawable shape;
    public String word;
    public Resources resources;

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        super.inflate(r, parser, attrs, theme);
        shape = r.getDrawable(attrs.getAttributeResourceValue(ANDROID, "drawable", 0), theme);
        word = r.getString(attrs.getAttributeResourceValue(ANDROID, "text", 0));
        resources = r;
    }

    /**
     * As wide as the shape, or as the word at full size where that is wider.
     */
    @Override
    public int getIntrinsicWidth() {
        WordImageView.sizeWord(resources, paint, word, Float.MAX_VALUE);
        return Math.max(shape.getIntrinsicWidth(), Math.round(paint.measureText(word) + 4 * resources.getDisplayMetrics().density));
    }

    @Override
    public int getIntrinsicHeight() {
        return shape.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        shape.setBounds(getBounds());
        shape.draw(canvas);
        WordImageView.drawWord(resources, canvas, paint, word, getBounds().exactCenterX(), getBounds().exactCenterY(),
                getBounds().width(), shape.getAlpha());
    }

    @Override
    public void setAlpha(int alpha) {
        shape.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return shape.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        shape.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
