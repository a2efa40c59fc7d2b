/*
 * Animates one tile: each draw call moves its rectangle toward the rectangle of its target cell.
 * onDraw draws the tile first, then updates the frame timing, and then shifts the rectangle by
 * delta in the swipe direction. isAnimationDone decides when to stop. setSwipe, setDelta and
 * setToRectF must be called before frames are drawn, because onDraw switches on swipe and the done
 * check reads toRectF.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.Canvas;
import android.graphics.RectF;

public class MovingDropNumber extends DropNumberAnimated {
    public final RectF movingRectF;
    public final int x;
    public final int y;
    /**
     * Integer.MIN_VALUE means no target cell has been set.
     */
    public int toX = Integer.MIN_VALUE;
    public int toY = Integer.MIN_VALUE;
    public final int value;

    public float delta;
    public float checkDelta;
    public float deltaTime;

    public RectF toRectF;

    public long oldTime;
    public long newTime;
    public DropNumberActions swipe;

    public MovingDropNumber(final DrawableTileDropNumber tile, int x, int y) {
        super(tile);
        this.x = x;
        this.y = y;
        this.value = tile.getValue();
        // This rectangle is shifted each frame and written back to the tile.
        this.movingRectF = tile.getTileRectF();
        oldTime = System.currentTimeMillis();
    }

    public void onDrawIdle(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float animationReason = 0.055f; // speed animation
        if (oldTime == 0)
            oldTime = System.currentTimeMillis();
        newTime = System.currentTimeMillis();
        // Time scaling is 0.055 per millisecond, capped at 1. A 16 ms frame gives 0.88, and a 30
        // ms frame gives 1.65, which is cut to 1.
        deltaTime = animationReason *  ((float) (newTime - oldTime));
        deltaTime = deltaTime > 1f ? 1f : deltaTime;
        oldTime = newTime;

        // Timing is updated before this check, so oldTime stays current even on frames where
        // nothing moves.
        if (isAnimationDone()) return;

        switch (swipe) {
            default:
            case None:
                break;
            case SwipeRight:
                movingRectF.left += delta;
                movingRectF.right += delta;
                tile.setTileRectF(movingRectF);
                break;
            case SwipeLeft:
                movingRectF.left -= delta;
                movingRectF.right -= delta;
                tile.setTileRectF(movingRectF);
                break;
            case SwipeUp:
                movingRectF.top -= delta;
                movingRectF.bottom -= delta;
                tile.setTileRectF(movingRectF);
                break;
            // Only downward moves are scaled by frame time; sideways and upward moves shift by the
            // full delta on every frame.
            case MovingDown:
            case SwipeDown:
                movingRectF.top += delta * deltaTime;
                movingRectF.bottom += delta * deltaTime;
                tile.setTileRectF(movingRectF);
                break;
        }
    }

    @Override
    public boolean isAnimationDone() {
        // A target equal to the start cell finishes at once, without toRectF being read.
        if (x == toX && y == toY)
            return true;
        boolean yReady = Math.abs(toRectF.top - movingRectF.top) <= checkDelta;
        boolean xReady = Math.abs(toRectF.left - movingRectF.left) <= checkDelta;
        return yReady && xReady;
    }

    public RectF getMovingRectF() {
        return movingRectF;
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

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setDelta(float delta) {
        this.delta = delta;
        // The tolerance is 10% larger than one step, so a step that ends near the target counts as
        // arrived. For example, a delta of 20 gives a checkDelta of 22.
        this.checkDelta = 1.1f * delta;
    }

    public void setToRectF(RectF toRectF) {
        this.toRectF = toRectF;
    }

    public DropNumberActions getSwipe() {return swipe;}

    public void setSwipe(DropNumberActions swipe) {this.swipe = swipe;}

}
