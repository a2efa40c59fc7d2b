/*
 * Makes a tile pop in. Over five ticks it grows from 10% of its full width to full size, centered
 * on its own middle. When the ticks run out, the exact original rectangle and text position are
 * restored.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class TileAppear extends AnimationTile {
    public final RectF animatedRectF;
    public final RectF initialRectF;
    public final float initialSize;
    public final float startSize;
    public final int maxTicks;

    public TileAppear(TileDrawable backgroundTile) {
        super(backgroundTile);
        this.initialRectF = backgroundTile.getTileRectF();
        // Only the width is measured, and the same inset is used on both axes, so the tile is
        // treated as square.
        this.initialSize = initialRectF.right - initialRectF.left;
        this.startSize = initialSize * 0.1f;
        this.maxTicks = 5;
        setTicks(maxTicks);
        this.animatedRectF = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int ticks = getTicks();
        if (ticks <= 0) {
            // The two-argument form also recomputes the text anchor for the final rectangle.
            tile.setTileRectF(initialRectF);
        } else {
            // As the ticks fall from 5 to 1, progress goes 0, 0.2, 0.4, 0.6, 0.8.
            float progress = (float) (maxTicks - ticks) / maxTicks;
            float size = lerp(startSize, initialSize, progress);
            // Half the size lost is taken off each side, so the center stays fixed.
            float delta = (initialSize - size) / 2;

            animatedRectF.left = initialRectF.left + delta;
            animatedRectF.right = initialRectF.right - delta;
            animatedRectF.top = initialRectF.top + delta;
            animatedRectF.bottom = initialRectF.bottom - delta;
            // false leaves the text anchor where it was, which matches the center the shrunken
            // rectangle keeps.
            tile.setTileRectF(animatedRectF, false);
        }
        super.onDraw(canvas);
    }
}
