/*
 * Runs the same drop of the moving tile to the lowest empty cell below it as BlockFall, with the
 * same model and animation updates. Its stepDone continues with MergeBlocksFromMoving instead, so
 * a chain started in that family stays in it.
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

public class BlockFallFromMoving extends  AnimationStep {

    public void start(DropNumberActivityBase controller) {
        DropNumberModel modelDn = controller.getModelDn();
        Tile tileMoving = modelDn.getMovingTile();
        if (tileMoving == null) {
            return;
        }
        controller.setDropBlockActionDone(true);
        int x0 = tileMoving.getX();
        int y0 = tileMoving.getY();
        int fh = modelDn.getFieldHeight();
        int yTo = y0;
        // Scans downward from the row below the tile. yTo keeps the last empty row before the
        // first occupied one, or the starting row when the cell right below is filled.
        for (int y = y0 + 1; y < fh; y++) {
            if (modelDn.getFieldTileValue(x0, y) != 0) {
                break;
            }
            yTo = y;
        }
        tileMoving.setToX(x0);
        tileMoving.setToY(yTo);
        // The origin is emptied now, while the landing cell is written only after updateViewDn, so
        // that refresh sees neither cell holding the value.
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
        // Registered so that the controller's later stepDone call reaches this step.
        controller.setAnimationStep(this);

        controller.updateViewDn();
        modelDn.setFieldTileValue(x0, yTo, tileMoving.getValue());
    }

    @Override
    public void stepDone(DropNumberActivityBase controller) {
        MergeBlocksFromMoving step = new MergeBlocksFromMoving();
        step.start(controller);
    }
}
