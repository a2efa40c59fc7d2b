/*
 * Merges the tile that just landed with equal neighbours to its left, right and below, animates
 * those neighbours sliding into it, and adds the combined value to the score. start reads the
 * landing cell from the model's moving tile, queues one MovingDropNumber per matching neighbour
 * and rewrites the model. stepDone then asks stepProcessingDone to repeat a merge or start another
 * fall; when neither applies, it ends the chain by adding a new top tile in the last column used.
 */
package com.lorvevik.vault.clock.bdropnumbers.animations;

import android.graphics.RectF;

import com.lorvevik.vault.clock.bdropnumbers.DrawableFieldDropNumber;
import com.lorvevik.vault.clock.bdropnumbers.DrawableTileDropNumber;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberActions;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberActivityBase;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberModel;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberModel.Tile;
import com.lorvevik.vault.clock.bdropnumbers.MovingDropNumber;

import java.util.ArrayList;
import java.util.List;

public class MergeBlocks extends  AnimationStep {
    /**
     * Holds the neighbours merged by the latest start call, in bottom, left, right order. It is
     * cleared at the beginning of each call.
     */
    public final List<Tile> mergeTiles = new ArrayList<>();

    public void start(DropNumberActivityBase controller) {
        DropNumberModel modelDn = controller.getModelDn();
        Tile tileMoving = modelDn.getMovingTile();
        int x0 = tileMoving.getToX();
        int y0 = tileMoving.getToY();
        int value = modelDn.getFieldTileValue(x0, y0);

        int fieldHeight = modelDn.getFieldHeight();
        int fieldWidth = modelDn.getFieldWidth();

        mergeTiles.clear();

        Tile mergeTileLeft = null, mergeTileRight = null, mergeTileBottom = null;
        // Each matching neighbour records a swipe toward the landing cell. The moving tile's
        // toSwipe is overwritten by every match, so the last one checked (left, then right, then
        // bottom) decides it.
        if (x0 - 1 >= 0) {
            // left
            if (value == modelDn.getFieldTileValue(x0 - 1, y0)) {
                mergeTileLeft = new Tile(x0 - 1, y0, value, DropNumberActions.SwipeRight);
                mergeTileLeft.setToX(x0);
                mergeTileLeft.setToY(y0);
                tileMoving.setToSwipe(mergeTileLeft.getToSwipe());
            }
        }
        if (x0 + 1 < fieldWidth) {
            // right
            if (value == modelDn.getFieldTileValue(x0 + 1, y0)) {
                mergeTileRight = new Tile(x0 + 1, y0, value, DropNumberActions.SwipeLeft);
                mergeTileRight.setToX(x0);
                mergeTileRight.setToY(y0);
                tileMoving.setToSwipe(mergeTileRight.getToSwipe());
            }
        }
        if (y0 + 1 < fieldHeight) {
            // bottom
            if (value == modelDn.getFieldTileValue(x0, y0 + 1)) {
                mergeTileBottom = new Tile(x0, y0 + 1, value, DropNumberActions.SwipeUp);
                mergeTileBottom.setToX(x0);
                mergeTileBottom.setToY(y0);
                tileMoving.setToSwipe(mergeTileBottom.getToSwipe());
            }
        }

        // The bottom neighbour is queued first, then left, then right. The order affects only the
        // list and the animation queue, not the summed score.
        if (mergeTileBottom != null) {
            mergeTiles.add(mergeTileBottom);
            formMergeMovingTile(controller, mergeTileBottom);
        }
        if (mergeTileLeft != null) {
            mergeTiles.add(mergeTileLeft);
            formMergeMovingTile(controller, mergeTileLeft);
        }
        if (mergeTileRight != null) {
            mergeTiles.add(mergeTileRight);
            formMergeMovingTile(controller, mergeTileRight);
        }

        controller.setAnimationStep(this);

        if (mergeTiles.size() > 0) {
            // The score is the landed value plus every merged neighbour, then boosted. With value
            // 4, one neighbour gives 8. Two neighbours give 12, plus 4, for 16. Three neighbours
            // give 16, doubled to 32.
            int score = value;
            for (int i = 0; i < mergeTiles.size(); i++) {
                Tile mergeTile = mergeTiles.get(i);
                score += mergeTile.getValue();
                // Merged neighbour cells are emptied so the field keeps only the combined tile.
                modelDn.setFieldTileValue(mergeTile.getX(), mergeTile.getY(), 0);
            }
            if (mergeTiles.size() == 2) {
                score += value;
            }
            else
            if (mergeTiles.size() == 3) {
                score += score;
            }
            modelDn.setScore(modelDn.getScore() + score);
            // The moving tile now sits in its landing cell with the new value, so a repeated merge
            // check starts from the same cell.
            tileMoving.setValue(score);
            tileMoving.setX(x0);
            tileMoving.setY(y0);
            tileMoving.setToX(x0);
            tileMoving.setToY(y0);
            modelDn.setFieldTileValue(x0, y0, score);
            controller.playSoundMerge();
        } else {
            // With no match, the moving tile is dropped, which makes stepProcessingDone skip the
            // repeat merge and go straight to the fall scan.
            modelDn.setMovingTile(null);
        }
        // The column is kept for addTopTile once the chain settles.
        modelDn.setMovingTileX(x0);

        controller.updateViewDn();
    }

    /**
     * Builds a drawable tile at the neighbour's own cell and queues it to slide toward the landing
     * cell in the neighbour's recorded direction. It also switches the field into animation mode.
     */
    public final void formMergeMovingTile(DropNumberActivityBase controller, Tile mergeMovingTile) {
        DrawableFieldDropNumber fieldDn = controller.getFieldDn();
        RectF blockBoundaries = new RectF();
        float fx0 = fieldDn.getFieldStartX();
        float fy0 = fieldDn.getFieldStartY();
        DrawableTileDropNumber tile = fieldDn.formDrawableTile(blockBoundaries, mergeMovingTile.getX(), mergeMovingTile.getY(), fx0, fy0, mergeMovingTile.getValue());
        MovingDropNumber blockMoving = new MovingDropNumber(tile, mergeMovingTile.getX(), mergeMovingTile.getY());
        blockMoving.setToX(mergeMovingTile.getToX());
        blockMoving.setToY(mergeMovingTile.getToY());
        blockMoving.setSwipe(mergeMovingTile.getToSwipe());
        fieldDn.formMovingTile(blockMoving);
        fieldDn.addAnimationStep(blockMoving);
        fieldDn.setAnimation(true);
    }

    @Override
    public void stepDone(DropNumberActivityBase controller) {
        // A true result means another merge or fall step has already started and registered
        // itself.
        if (stepProcessingDone(controller, false)) {
            return;
        }
        // The chain has settled: clear the step, set the drop flag and add a new top tile in the
        // column saved by start.
        controller.setAnimationStep(null);
        controller.setDropBlockActionDone(true);
        DropNumberModel modelDn = controller.getModelDn();
        modelDn.addTopTile(modelDn.getMovingTileX());
        controller.updateViewDn();
    }

    /**
     * Starts whatever follows a merge and returns true when it did. A moving tile whose toSwipe is
     * not SwipeUp gets another merge at its landing cell. Otherwise the field is scanned column by
     * column from the left, top to bottom, for the first filled cell above an empty one; that cell
     * becomes the moving tile and falls. tileMovingDone picks the FromMoving classes when true and
     * the plain classes when false.
     */
    public boolean stepProcessingDone(DropNumberActivityBase controller, boolean tileMovingDone) {
        DropNumberModel modelDn = controller.getModelDn();
        int fieldWidth = modelDn.getFieldWidth();
        int fieldHeight = modelDn.getFieldHeight();
        Tile tileMoving = modelDn.getMovingTile();
        if (tileMoving != null && tileMoving.getToSwipe() != DropNumberActions.SwipeUp) {
            if (tileMovingDone) {
                MergeBlocksFromMoving step = new MergeBlocksFromMoving();
                step.start(controller);
            } else {
                MergeBlocks step = new MergeBlocks();
                step.start(controller);
            }
            return true;
        } else {
            Tile tileFalling = null;
            for (int x = 0; x < fieldWidth; x++) {
                for (int y = 0; y < fieldHeight; y++) {
                    int value = modelDn.getFieldTileValue(x, y);
                    // The bottom row is skipped because there is no cell below it to fall into.
                    if (value == 0 || y + 1 >= fieldHeight) {
                        continue;
                    }
                    if (modelDn.getFieldTileValue(x, y + 1) == 0) {
                        tileFalling = new Tile(x, y, value);
                        break;
                    }
                }
                if (tileFalling != null) {
                    break;
                }
            }
            if (tileFalling != null) {
                modelDn.setMovingTile(tileFalling);
                if (tileMovingDone) {
                    BlockFallFromMoving step = new BlockFallFromMoving();
                    step.start(controller);
                } else {
                    BlockFall step = new BlockFall();
                    step.start(controller);
                }
                return true;
            }
        }
        return false;
    }
}
