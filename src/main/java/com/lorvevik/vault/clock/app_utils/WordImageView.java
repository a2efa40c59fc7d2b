package com.lorvevik.vault.clock.app_utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose image is a plain placeholder shape: it writes its content description (a
 * short word from strings.xml) across its middle, white with a dark edge so that the word reads on
 * any colour. The view draws the word itself, so the word follows the button's visibility, alpha
 * and animations, and a tap on it is a tap on the button.
 */
public class WordImageView extends AppCompatImageView {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, paint);
    }

    /**
     * 11sp bold, centred on the view; a word wider than the view is made smaller to fit it.
     */
    public static void drawWord(View view, Canvas canvas, Paint paint) {
        CharSequence description = view.getContentDescription();
        if (description == null || description.length() == 0) {
            return;
        }
        drawWord(view.getResources(), canvas, paint, description.toString(), view.getWidth() / 2f,
                view.getHeight() / 2f, view.getWidth(), 255);
    }

    /**
     * Sets the paint to 11sp bold, or smaller where the word would be wider than room.
     */
    public static void sizeWord(Resources resources, Paint paint, String word, float room) {
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, resources.getDisplayMetrics()));
        float width = paint.measureText(word);
        if (width > room && room > 0) {
            paint.setTextSize(paint.getTextSize() * room / width);
        }
    }

    /**
     * White with a black edge, centred on (x, centerY), sized by sizeWord to fit width less a
     * margin; alpha dims both.
     */
    public static void drawWord(Resources resources, Canvas canvas, Paint paint, String word, float x, float centerY,
                                float width, int alpha) {
        float density = resources.getDisplayMetrics().density;
        sizeWord(resources, paint, word, width - 4 * density);
        float y = centerY - (paint.ascent() + paint.descent()) / 2f;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.BLACK);
        paint.setAlpha(alpha);
        canvas.drawText(word, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        canvas.drawText(word, x, y, paint);
    }
}
