/*
 * Holds and paints one number tile as a rounded rectangle in its fill color, with its value as
 * text centred on it. A single Paint serves both, so onDraw switches its color before each shape,
 * while a new text size is applied to the paint at once.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DrawableTileDropNumber {

    public int x;//field column
    public int y;//field row
    public int value;
    public final RectF rectF;
    public float rx = 10;
    public float ry = 10;

    public int color = 0xffeee4da;


    public final Paint paint;

    public String numberText = "2";
    public int textSize = 100;
    public float textX;
    public float textY;

    public int textColor = 0xff776e65;


    public DrawableTileDropNumber() {
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(this.color);
        this.paint.setTextSize(this.textSize);
        this.paint.setTextAlign(Paint.Align.CENTER);
        this.rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        this.paint.setColor(this.color);
        canvas.drawRoundRect(this.rectF, this.rx, this.ry, this.paint);
        this.paint.setColor(this.textColor);
        canvas.drawText(this.numberText, this.textX, this.textY, this.paint);
    }

    /**
     * Copies the coordinates instead of keeping the given rect, and also places the text anchor.
     */
    public void setTileRectF(RectF rectF) {
        this.setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean setText) {
        this.rectF.left = left;
        this.rectF.top = top;
        this.rectF.right = right;
        this.rectF.bottom = bottom;
        // The text is CENTER-aligned and drawText takes y as the baseline, so x is the middle and
        // y sits 1.9/3 of the way down: a tile from top 0 to bottom 90 gets baseline 57. With
        // setText false only the rect moves and the text keeps its old anchor.
        if (setText) {
            this.textX = left + (right - left) / 2f;
            this.textY = top + (bottom - top) * 1.9f / 3f;
        }
    }

    /**
     * Returns a copy, so callers cannot move the tile through it.
     */
    public RectF getTileRectF() {
        RectF r = new RectF(this.rectF);
        return r;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }


    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String numberText) {
        this.numberText = numberText;
    }

    public void setTextSize(int size) {
        this.textSize = size;
        this.paint.setTextSize(this.textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
