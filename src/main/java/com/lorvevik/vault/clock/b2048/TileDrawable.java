/*
 * One board tile, drawn as a rounded rectangle in color with numberText centered across it.
 * setTileRectF places it and by default also recomputes the text anchor, while animations pass
 * false to move or resize only the box. A single Paint serves both fill and text, and its color is
 * switched before each of the two draws. Grid x, y and value are plain data and do not affect
 * drawing.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class TileDrawable {
    public float rx = 10;
    public float ry = 10;
    public int x;
    public int y;
    public int value;
    public int color = 0xFFeee4da;
    public String numberText = "2";
    public int textColor = 0xFF776e65;
    public int textSize = 100;
    /**
     * Holds the text size, so size changes must go through setTextSize to take effect.
     */
    public final Paint paint;
    public final RectF rectF;
    public float textX;
    public float textY;

    public TileDrawable() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        rectF = new RectF();
    }

    public void onDraw(Canvas canvas) {
        paint.setColor(color);
        // Fill first, then text, so the number sits on top of the box.
        canvas.drawRoundRect(rectF, rx, ry, paint);
        paint.setColor(textColor);
        canvas.drawText(numberText, textX, textY, paint);
    }

    public void setTileRectF(RectF rectF) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, true);
    }

    public void setTileRectF(RectF rectF, boolean updateTextParams) {
        setTileRectF(rectF.left, rectF.top, rectF.right, rectF.bottom, updateTextParams);
    }

    public void setTileRectF(float left, float top, float right, float bottom, boolean updateTextParams) {
        rectF.left = left;
        rectF.top = top;
        rectF.right = right;
        rectF.bottom = bottom;
        if(updateTextParams) {
            textX = rectF.left + (rectF.right - rectF.left) / 2;
            // drawText takes a baseline, placed at 1.9/3 of the height. A rectangle from top 0
            // with height 90 gives textY 57.
            textY = rectF.top + (rectF.bottom - rectF.top) * 1.9f / 3;
        }
    }

    public RectF getTileRectF() {
        // Returns a copy, so callers such as TileMoving can change it freely without moving the
        // tile.
        return new RectF(rectF);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setNumberText(String numberText) {
        // Not derived from value; callers keep the two in step.
        this.numberText = numberText;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        paint.setTextSize(this.textSize);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int val) {
        this.value = val;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
