/*
 * Uses the same merge as MergeBlocks, but its chain stays in the FromMoving steps. Once nothing
 * more merges or falls, it adds a top tile and calls startFallingBlock instead of only refreshing
 * the view.
 */
package com.lorvevik.vault.clock.bdropnumbers.animations;

import com.lorvevik.vault.clock.bdropnumbers.DropNumberActivityBase;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberModel;

public class MergeBlocksFromMoving extends MergeBlocks {
    @Override
    public void stepDone(DropNumberActivityBase controller) {
        if (stepProcessingDone(controller, true)) {
            return;
        }
        controller.setAnimationStep(null);
        controller.setDropBlockActionDone(true);
        DropNumberModel controllerDn = controller.getModelDn();
        controllerDn.addTopTile(controllerDn.getMovingTileX());
        controller.startFallingBlock();
    }
}
