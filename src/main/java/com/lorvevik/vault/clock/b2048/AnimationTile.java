/*
 * Wraps a TileDrawable in a frame countdown: each onDraw draws the tile and lowers ticks, and the
 * animation is done once ticks drops below zero. lerp(0, 10, 0.25) gives 2.5.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Canvas;

public class AnimationTile {
    public final TileDrawable tile;

    public int ticks = -1;

    public AnimationTile(TileDrawable tile) {
        this.tile = tile;
    }

    public void onDraw(Canvas canvas) {
        tile.onDraw(canvas);
        ticks--;
    }

    public boolean isAnimationDone() {
        return ticks < 0;
    }

    public void setTicks(int ticks) {
        this.ticks = ticks;
    }

    public int getTicks() {
        return ticks;
    }

    public static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
