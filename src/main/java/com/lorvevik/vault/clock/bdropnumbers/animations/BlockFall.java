/*
 * Animates the moving tile dropping straight down its column, updates the model to match and then
 * hands off to MergeBlocks. start finds the landing row, clears the origin cell and builds a
 * MovingDropNumber from the origin to the landing cell on the drawable field. It registers itself
 * as the controller's animation step and only then writes the tile's value into the landing cell.
 * stepDone, called on the registered step, begins the merge check at that cell.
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

public class BlockFall extends  AnimationStep {

    public void start(DropNumberActivityBase controller) {
        DropNumberModel modelDn = controller.getModelDn();
        Tile tileMoving = modelDn.getMovingTile();
        // With no moving tile there is nothing to drop, so no flag, field cell or animation is
        // touched.
        if (tileMoving == null) {
            return;
        }
        controller.setDropBlockActionDone(true);
        int x0 = tileMoving.getX();
        int y0 = tileMoving.getY();
        int fh = modelDn.getFieldHeight();
        int yTo = y0;
        // The scan stops above the first occupied cell. With y0 = 2, a height of 6, and rows 3 and
        // 4 empty but row 5 filled, yTo ends at 4. If row 3 is filled, yTo stays 2.
        for (int y = y0 + 1; y < fh; y++) {
            if (modelDn.getFieldTileValue(x0, y) != 0) {
                break;
            }
            yTo = y;
        }
        tileMoving.setToX(x0);
        tileMoving.setToY(yTo);
        modelDn.setFieldTileValue(x0, y0, 0); // set field value to empty
        DrawableFieldDropNumber fieldDn = controller.getFieldDn();
        RectF blockBoundaries = new RectF();
        float fx0 = fieldDn.getFieldStartX();
        float fy0 = fieldDn.getFieldStartY();
        DrawableTileDropNumber tile = fieldDn.formDrawableTile(blockBoundaries, x0, y0, fx0, fy0, tileMoving.getValue());
        MovingDropNumber blockMoving = new MovingDropNumber(tile, x0, y0);
        blockMoving.setToX(x0);
        blockMoving.setToY(yTo);
        blockMoving.setSwipe(DropNumberActions.SwipeDown);
        fieldDn.formMovingTile(blockMoving);
        fieldDn.addAnimationStep(blockMoving);
        fieldDn.setAnimation(true);
        controller.setAnimationStep(this);

        controller.updateViewDn();
        modelDn.setFieldTileValue(x0, yTo, tileMoving.getValue());
    }

    @Override
    public void stepDone(DropNumberActivityBase controller) {
        // The merge reads the landing cell from the moving tile's toX and toY, which were set
        // above.
        MergeBlocks step = new MergeBlocks();
        step.start(controller);
    }
}
