package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.Point;

import com.lorvevik.vault.clock.bdropnumbers.animations.BlockFallFromMoving;
import com.lorvevik.vault.clock.bdropnumbers.animations.MergeBlocksFromMoving;

/**
 * The new tile that slowly falls from the top row. Column taps and left/right swipes shift it
 * sideways while the cells on its way are free; a drop (finger lifted) lets it fall at once. When
 * the cell below it is taken, or it reaches the bottom row, it is written into the model and the
 * merge cascade starts.
 */
public class BlockMovingDown extends MovingDropNumber {

    public final DropNumberActivityBase activityDn;
    /**
     * Cell the tile's bottom is in, and the cell it is about to enter.
     */
    public final Point currentPoint = new Point();
    public final Point nextPoint = new Point();
    /**
     * Set by a drop input and handled after the next draw.
     */
    public boolean dropRequested = false;
    /**
     * Once landed the block ignores further input and state checks.
     */
    public boolean landed = false;

    public BlockMovingDown(DropNumberActivityBase activityDn, DrawableTileDropNumber tile, int x, int y) {
        super(tile, x, y);
        this.activityDn = activityDn;
    }

    /**
     * Called once per frame before the draw with the pending input, or null when there is none.
     */
    public void processInputEvent(DropNumberActions action) {
        if (action == null || landed) {
            return;
        }
        DrawableFieldDropNumber fieldDn = activityDn.getFieldDn();
        fieldDn.countFieldTileXY(this, currentPoint);
        int currentX = currentPoint.x;

        switch (action) {
            case TouchDownColumn1:
                shiftToColumn(0);
                break;
            case TouchDownColumn2:
                shiftToColumn(1);
                break;
            case TouchDownColumn3:
                shiftToColumn(2);
                break;
            case TouchDownColumn4:
                shiftToColumn(3);
                break;
            case TouchDownColumn5:
                shiftToColumn(4);
                break;
            case SwipeLeft:
                shiftToColumn(currentX - 1);
                break;
            case SwipeRight:
                shiftToColumn(currentX + 1);
                break;
            case DropBlock:
                dropRequested = true;
                break;
            default:
                break;
        }
    }

    /**
     * Moves the tile to column toX when every cell between it and toX in its current row is empty.
     */
    public final void shiftToColumn(int toX) {
        DropNumberModel modelDn = activityDn.getModelDn();
        DrawableFieldDropNumber fieldDn = activityDn.getFieldDn();
        fieldDn.countFieldTileXY(this, currentPoint);
        int fromX = currentPoint.x;
        int row = clampRow(currentPoint.y, modelDn);
        if (fromX == toX) {
            return;
        }
        if (!modelDn.isInField(toX, row)) {
            return;
        }
        if (!modelDn.canShiftX(fromX, toX, row)) {
            return;
        }
        fieldDn.shiftTileRectToX(movingRectF, toX);
        tile.setTileRectF(movingRectF);
        tile.setX(toX);
        if (toRectF != null) {
            fieldDn.shiftTileRectToX(toRectF, toX);
        }
        setToX(toX);
        // The model's moving tile follows the column, so a restart after a pause resumes there.
        DropNumberModel.Tile movingTile = modelDn.getMovingTile();
        if (movingTile != null) {
            movingTile.setX(toX);
        }
    }

    /**
     * Called once per frame after the draw: lands the tile when the cell below is taken or the
     * bottom is reached, or when a drop was asked for.
     */
    public void processStateAfterDraw() {
        if (landed) {
            return;
        }
        DropNumberModel modelDn = activityDn.getModelDn();
        DrawableFieldDropNumber fieldDn = activityDn.getFieldDn();
        fieldDn.countFieldTileXY(this, currentPoint);
        fieldDn.countFieldTileXNextY(this, nextPoint);

        if (dropRequested) {
            land(true);
            return;
        }

        boolean blocked = !modelDn.isInField(nextPoint.x, nextPoint.y)
                || modelDn.getFieldTileValue(nextPoint.x, nextPoint.y) != 0;
        if (blocked) {
            land(false);
        }
    }

    /**
     * Writes the tile into the model at its current cell, ends the moving block and starts the
     * fall (after a drop) or the merge check (after landing).
     */
    public final void land(boolean drop) {
        landed = true;
        DropNumberModel modelDn = activityDn.getModelDn();
        DrawableFieldDropNumber fieldDn = activityDn.getFieldDn();

        int fieldX = Math.max(0, Math.min(currentPoint.x, modelDn.getFieldWidth() - 1));
        int fieldY = clampRow(currentPoint.y, modelDn);

        DropNumberModel.Tile movingTile = modelDn.getMovingTile();
        if (movingTile == null) {
            movingTile = new DropNumberModel.Tile(fieldX, fieldY, value);
            modelDn.setMovingTile(movingTile);
        }
        movingTile.setX(fieldX);
        movingTile.setY(fieldY);
        movingTile.setToX(fieldX);
        movingTile.setToY(fieldY);
        movingTile.setToSwipe(DropNumberActions.None);
        modelDn.setFieldTileValue(fieldX, fieldY, movingTile.getValue());

        fieldDn.setMovingDownBlock(null);
        fieldDn.setMovingDownAnimation(false);
        activityDn.setDropBlockActionDone(false);

        if (drop) {
            BlockFallFromMoving step = new BlockFallFromMoving();
            step.start(activityDn);
        } else {
            MergeBlocksFromMoving step = new MergeBlocksFromMoving();
            step.start(activityDn);
        }
    }

    public final int clampRow(int y, DropNumberModel modelDn) {
        return Math.max(0, Math.min(y, modelDn.getFieldHeight() - 1));
    }
}
