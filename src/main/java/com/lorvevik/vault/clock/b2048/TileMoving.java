/*
 * Slides a tile from its grid cell toward a target. On each draw while not done, it moves its own
 * copy of the rectangle by delta pixels in the swipe direction and applies it to the tile. Before
 * the first draw the caller must set swipe, delta, toRectF and the target cell. isAnimationDone
 * ends the move once the top and left edges are within 1.1 steps of toRectF. toValue is only
 * stored here for the caller.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Canvas;
import android.graphics.RectF;

public class TileMoving extends AnimationTile {
    public Actions swipe;
    public final int x;
    public final int y;
    public final int value;
    /**
     * Integer.MIN_VALUE marks the target as unset, so it never equals a real cell. Until set, the
     * done check falls through to the rectangle test, which needs toRectF.
     */
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public int toValue;
    public RectF toRectF;
    public float delta;
    public final RectF initialRectF;
    public float checkDelta;

    public TileMoving(TileDrawable backgroundTile, int fromX, int fromY) {
        super(backgroundTile);

        this.x = fromX;
        this.y = fromY;
        this.value = backgroundTile.getValue();
        // A copy, so the steps below change the tile only through setTileRectF.
        this.initialRectF = backgroundTile.getTileRectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(!isAnimationDone()) {
            // swipe must be set before drawing; a switch on a null enum throws
            // NullPointerException.
            switch (swipe) {
                case SwipeUp:
                    // Up moves toward smaller screen y.
                    initialRectF.top -= delta;
                    initialRectF.bottom -= delta;
                    tile.setTileRectF(initialRectF);
                    break;
                case SwipeDown:
                    initialRectF.top += delta;
                    initialRectF.bottom += delta;
                    tile.setTileRectF(initialRectF);
                    break;
                case SwipeLeft:
                    initialRectF.left -= delta;
                    initialRectF.right -= delta;
                    tile.setTileRectF(initialRectF);
                    break;
                case SwipeRight:
                    initialRectF.left += delta;
                    initialRectF.right += delta;
                    tile.setTileRectF(initialRectF);
                    break;
            }
        }
    }

    @Override
    public boolean isAnimationDone() {
        // A tile whose target is its own cell is done at once, without toRectF.
        if(x == this.toX && y == this.toY) {
            return true;
        }

        // With delta 20 the tolerance is 22. A travel of 50 px leaves a gap of 10 after two steps,
        // which counts as done, so the tile does not overshoot.
        return Math.abs(toRectF.top - initialRectF.top) <= checkDelta
                && Math.abs(toRectF.left - initialRectF.left) <= checkDelta;
    }

    public int getToX() {
        return toX;
    }

    public void setToX(int toX) {
        this.toX = toX;
    }

    public int getToY() {
        return toY;
    }

    public void setToY(int toY) {
        this.toY = toY;
    }

    public int getValue() {
        return value;
    }

    public int getToValue() {
        return toValue;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDelta(float delta) {
        this.delta = delta;
        // The 10% margin lets a gap of exactly one step count as arrived despite float rounding.
        this.checkDelta = delta * 1.1f;
    }

    public void setToRectF(RectF rectF) {
        this.toRectF = rectF;
    }

    public Actions getSwipe() {
        return swipe;
    }

    public void setSwipe(Actions swipe) {
        this.swipe = swipe;
    }
}
