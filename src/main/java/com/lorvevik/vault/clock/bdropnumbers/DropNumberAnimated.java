/*
 * Wraps a tile with a tick counter: each onDraw paints the tile and decrements ticks, and the
 * animation is done once ticks drops below zero.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.Canvas;

public class DropNumberAnimated{

    public int ticks = -1;

    public final DrawableTileDropNumber tile;

    public DropNumberAnimated(DrawableTileDropNumber tile) {
        this.tile = tile;
    }

    public void onDraw(Canvas canvas) {
        tile.onDraw(canvas);
        ticks -= 1;
    }

    public boolean isAnimationDone() {
        return ticks < 0;
    }
}
