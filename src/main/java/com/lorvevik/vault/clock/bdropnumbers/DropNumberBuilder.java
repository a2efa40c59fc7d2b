/*
 * Prepares the game screen by measuring the view, restoring the saved model or starting a new
 * game, and then building the drawable field from the model. build() clears the view first and
 * marks it initialized only at the end, so the view draws nothing while the field is being wired
 * up. buildField() sizes the tiles to fill the view width and sets the field against the bottom
 * edge. Width and height are read from the view when build() runs, so they are zero if the view
 * has not been laid out yet.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.RectF;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

public class DropNumberBuilder {
    public final DropNumberActivityBase activityDn;
    public final ViewDropNumber viewDropNumber;
    public final DropNumberFieldType fieldType;

    public float widthPixels;
    public float heightPixels;



    public DropNumberBuilder(
            DropNumberActivityBase activityDn,
            final ViewDropNumber viewDropNumber,
            DropNumberFieldType fieldType
    ) {
        this.activityDn = activityDn;
        this.viewDropNumber = viewDropNumber;
        this.fieldType = fieldType;
    }

    /**
     * The singleton model is shared: a restored snapshot replaces it, and otherwise the field is
     * created and a game started on it. The activity, field and view are then linked to the model
     * and to each other.
     */
    public void build() {
        widthPixels = viewDropNumber.getWidth();
        heightPixels = viewDropNumber.getHeight();
        viewDropNumber.reset();
        viewDropNumber.setActivityDn(activityDn);

        boolean restored = activityDn.loadModelSnapshot();

        DropNumberModel modelDn = DropNumberModel.getInstance();

        if (!restored) {
            modelDn.createField(fieldType);
            modelDn.startGame();
        }
        else {
            // A restored game with no falling tile gets a new top tile, so play can continue at
            // once.
            if (modelDn.getMovingTile() == null)
                modelDn.addTopTile();
        }
        activityDn.setModelDn(modelDn);

        DrawableFieldDropNumber fieldDn = new DrawableFieldDropNumber();
        buildField(fieldDn, modelDn, activityDn);
        fieldDn.setActivityDn(activityDn);
        activityDn.setFieldDn(fieldDn);
        activityDn.setFieldDnColors(fieldDn);
        viewDropNumber.setFieldDn(fieldDn);
        // This is set last so that onDraw stays a no-op until fieldDn has been assigned.
        viewDropNumber.setInitialized(true);
    }

    public final void buildField(final DrawableFieldDropNumber fieldDn,
                            final DropNumberModel dropNumberModel,
                            final DropNumberActivityBase activityDn) {
        float padding = 0f;
        float fieldWidth = widthPixels - padding * 2;
        float rxyFieldRound = 0f;
        // The corner radius is always 5 here, because max(5, 0) is 5.
        rxyFieldRound = Math.max(5f, rxyFieldRound);
        fieldDn.setRxRy(rxyFieldRound, rxyFieldRound);
        int fieldWidthNumber = dropNumberModel.getFieldWidth();
        int fieldHeightNumber = dropNumberModel.getFieldHeight();
        // The gap between tiles is a tenth of a column width. With a width of 500 and 5 columns,
        // tileDx = 500/5/10 = 10.
        float tileDx = fieldWidth / (float) fieldWidthNumber / 10f;
        // The width minus the 6 gaps, shared over 5 tiles, gives (500 - 60) / 5 = 88.
        float tileSize = (fieldWidth - tileDx * (1 + fieldWidthNumber)) / (float) fieldWidthNumber;
        // The height is seven rows of tile plus gap, with one more gap: (88 + 10) * 7 + 10 = 696.
        float fieldHeight = (tileSize + tileDx)*fieldHeightNumber + tileDx;
        fieldDn.setTilesWidthNumber(fieldWidthNumber);
        fieldDn.setTilesHeightNumber(fieldHeightNumber);
        fieldDn.setTileDx(tileDx);
        fieldDn.setTileSize(tileSize);
        fieldDn.setTextSize((int) (tileSize * 0.4f));

        float startFieldX = 0f;
        fieldDn.setFieldStartX(startFieldX);
        // The field sits on the bottom edge of the view. If the view is shorter than fieldHeight,
        // the top becomes negative and the upper rows are clipped.
        float startFieldY = heightPixels - fieldHeight;
        RectF fieldRectF = new RectF();
        fieldRectF.left = startFieldX;
        fieldRectF.top = startFieldY;
        fieldRectF.right = fieldRectF.left + fieldWidth;
        fieldRectF.bottom = fieldRectF.top + fieldHeight;
        fieldDn.setFieldRectF(fieldRectF);
        fieldDn.setFieldStartY(startFieldY);

        int textColor = SelfSharedPref.getBlockPuzzleTextColor(activityDn);
        fieldDn.setPrimaryColor(textColor);
        float checkDelta = 0.7f;
        // A drag must cover 70% of a tile to count as a swipe: 88 * 0.7 = 61.6 px in the example
        // above.
        viewDropNumber.setSwipeDelta(tileSize * checkDelta);

        int [][] palettes = new int[][] {
                activityDn.getResources().getIntArray(R.array.block2048Palette1),
                activityDn.getResources().getIntArray(R.array.block2048Palette2),
                activityDn.getResources().getIntArray(R.array.block2048Palette3),
                activityDn.getResources().getIntArray(R.array.block2048Palette4),
                activityDn.getResources().getIntArray(R.array.block2048Palette5)
        };
        fieldDn.setPalettes(palettes);

        int currentPaletteIndex = SelfSharedPref.getPaletterIndex();
        // An index that is stored but out of range falls back to the first palette.
        if (currentPaletteIndex < 0 || currentPaletteIndex >= palettes.length)
            currentPaletteIndex = 0;
        fieldDn.setCurrentPalette(currentPaletteIndex);

        fieldDn.setFieldColor(fieldDn.getColor(0));
        fieldDn.setBackgroundTileColor(fieldDn.getColor(1));

        // sync comes after all the geometry and colours have been set.
        fieldDn.sync(dropNumberModel);
    }
}
