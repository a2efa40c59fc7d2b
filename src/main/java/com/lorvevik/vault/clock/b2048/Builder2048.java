/*
 * Starts a new 2048 game and lays out everything drawn on its screen. build reads the display size
 * and resets the view. It then resets the shared model: undo data and added tiles are cleared, the
 * board is created, undo is limited to one step and the game is started. The model goes to the
 * activity, and a FieldDrawable is filled by buildField and handed to both the activity and the
 * view. All geometry in buildField comes from the screen width: a square board inset by a
 * twentieth of the width on each side, centred vertically, with icons and texts placed relative to
 * it and each other.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.bpuzzle.BlockPuzzleActivity;

public class Builder2048
{
    public final TypeField fieldType;
    public final Activity2048 activity2048;
    public final View_2048 view2048;
    /**
     * Filled by build and read by buildField, so buildField must run after build has set them; at
     * their default of zero every derived size would be zero.
     */
    public float heightPixels, widthPixels;

    public Builder2048(Activity2048 activity2048, View_2048 view2048, TypeField fieldType)
    {
        this.activity2048 = activity2048;
        this.view2048 = view2048;
        this.fieldType = fieldType;
    }

    public void build()
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity2048.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        widthPixels = (float) metrics.widthPixels;
        heightPixels = (float) metrics.heightPixels;

        view2048.reset();
        view2048.setActivity2048(activity2048);

        // The model is one shared instance, so the previous game's snapshots and placed-tile
        // records are dropped before the board is replaced. startGame has to follow createField
        // because it clears and fills the array sized there.
        ModelBlock2048 model2048 = ModelBlock2048.getInstance();
        model2048.clearUndoData();
        model2048.clearAddedTiles();
        model2048.createField(fieldType);
        model2048.setUndoSize(1); // allow one undo step
        model2048.startGame();

        activity2048.setModel2048(model2048);

        FieldDrawable field2048 = new FieldDrawable();
        buildField(field2048, model2048, activity2048);

        field2048.setActivity2048(activity2048);

        activity2048.setField2048(field2048);
        view2048.setField2048(field2048);
        view2048.setInitialized(true);
    }

    public final void buildField(final FieldDrawable field2048, final ModelBlock2048 model2048, final Activity2048 activity2048)
    {
        // Example: a 1080 x 1920 screen gives an offset of 54, a board 972 wide and high, and a
        // top edge at (1920 - 972) / 2 = 474.
        float fieldOffset = widthPixels / 20;

        // calculate field size in px
        final float fieldWidth = (widthPixels - fieldOffset * 2);             // screen width with offset
        final float fieldHeight = fieldWidth;                                 // height equals width
        final float startY = (heightPixels - fieldHeight) / 2f;               // center vertically

        final RectF fieldRectF = new RectF();
        fieldRectF.left = fieldOffset;
        fieldRectF.top = startY;
        fieldRectF.right = fieldRectF.left + fieldWidth;
        fieldRectF.bottom = fieldRectF.top + fieldHeight;

        field2048.setFieldRectF(fieldRectF);

        // set field border shape
        float rx = Math.max(5, fieldOffset / 5);    // set field rx/ry
        float ry = Math.max(5, fieldOffset / 5);
        field2048.setRxRy(rx, ry);                  // apply set values

        // calculate field tile parameters
        int size = model2048.getFieldSize();                                // get field size
        // There are size + 1 gaps per line, one before each tile and one after the last. Example
        // for a 4x4 board 972 wide: margin 972 / 4 / 10 = 24.3, tile (972 - 5 * 24.3) / 4 =
        // 212.625, text size (int) (0.4 * 212.625) = 85.
        float tileMargin = fieldWidth / size / 10;                              // gap between tiles
        float tileSize = (fieldWidth - (size + 1) * tileMargin) / size;           // size of a single tile

        field2048.setTilesNumber(size);                                     // init number of tiles in game field
        field2048.setTileDx(tileMargin);                                        // init size of frame around tile
        field2048.setTileSize(tileSize);                                        // init size of single tile
        field2048.setTextSize((int) (0.4F * tileSize));                            // init size of text

        field2048.setFieldStartX(fieldOffset);                              // init field start X position
        field2048.setFieldStartY(startY);                                   // init field start Y position

        field2048.setPrimaryColor(SelfSharedPref.getBlockPuzzleTextColor(activity2048));

        /*-------------------------------------------------------------------------------------------*/

        int clockWidth = BitmapFactory.decodeResource(activity2048.getResources(), R.drawable.ic_exit_to_app_black_mir_24dp).getWidth();
        Bitmap bitmapPause = BlockPuzzleActivity.getBitmap(R.drawable.ic_pause,clockWidth,activity2048);

        // getWidth() / 2 is integer division before the 1.5 factor: a 63 px pause icon gives 31 *
        // 1.5 = 46.5, truncated to 46.
        Bitmap bitmapExit = BlockPuzzleActivity.getBitmap(R.drawable.ic_back,(int) (bitmapPause.getWidth() / 2 * 1.5F),activity2048);
        float startPositionX = fieldOffset / 2; // start horizontal position
        float startPositionY = fieldOffset / 2; // start vertical position

        field2048.setBitmapExit(bitmapExit);
        field2048.setExitPositionXY(startPositionX, startPositionY);

        Bitmap recordCup = BlockPuzzleActivity.getBitmap(R.drawable.ic_vip_30_days, (int) (bitmapPause.getWidth() * 1.5F),activity2048);
        Bitmap bitmapTotalCoins = BlockPuzzleActivity.getBitmap(R.drawable.ic_coin, (int) (bitmapPause.getWidth() / 2 * 1.5F),activity2048);

        // The record cup is centred horizontally and sits one offset above the board's top edge.
        float recordPositionX = widthPixels / 2f - recordCup.getWidth() / 2f;
        float recordPositionY = startY - fieldOffset - recordCup.getHeight();

        field2048.setRecordCup(recordCup);
        field2048.setRecordCupXY(recordPositionX, recordPositionY);

        field2048.setBitmapPause(bitmapPause);
        field2048.setBitmapTotalCoins(bitmapTotalCoins);

        // By default the pause icon is right-aligned with the board, half an offset below the
        // cup's top. If that would place it above the bottom of the exit icon, it moves to the
        // screen's top-right corner instead, half an offset from both edges.
        float pausePositionX = fieldRectF.right - bitmapPause.getWidth();
        float pausePositionY = recordPositionY + startPositionY;

        if (pausePositionY < startPositionY + bitmapExit.getHeight()) {
            pausePositionX = widthPixels - startPositionX - bitmapPause.getWidth();
            pausePositionY = startPositionX;
        }

        field2048.setPausePositionXY(pausePositionX, pausePositionY);

        Bitmap bitmapUndo = BlockPuzzleActivity.getBitmap(R.drawable.ic_restore, (int) (bitmapPause.getWidth() * 1F),activity2048);
        float undoPositionX = fieldOffset;
        float undoPositionY = pausePositionY;

        // This holds exactly when the pause icon was moved to the corner, because its new Y is
        // half an offset, which is always below the exit icon's bottom. In that case undo goes one
        // offset below the board; otherwise it shares the pause row at the board's left edge.
        if (pausePositionY < startPositionY + bitmapExit.getHeight()) {
            undoPositionY = fieldRectF.bottom + fieldOffset;
        }

        field2048.setBitmapUndo(bitmapUndo);
        field2048.setUndoPositionXY(undoPositionX, undoPositionY);

        // Score text ends half an offset left of the cup and record text starts half an offset
        // right of it. Both use the cup's bottom line, which equals startY - fieldOffset, and the
        // font is half the cup height.
        float scorePositionX = recordPositionX - startPositionX;
        float scorePositionY = startY - fieldOffset;

        field2048.setScoreTextXY(scorePositionX, scorePositionY);

        float recordValuePositionX = recordPositionX + recordCup.getWidth() + startPositionX;

        field2048.setRecordTextXY(recordValuePositionX, scorePositionY);
        field2048.setScoreFontSize((int) (recordCup.getHeight() * 0.5f));

        // The coin icon is placed at five sixths of the screen width, and its value text is
        // shifted left and down from there.
        float totalCoinsValuePositionX = widthPixels * 5 / 6f;

        field2048.setTotalCoinsImgPositionXY(totalCoinsValuePositionX, startPositionY);
        field2048.setTotalCoinsTextPositionXY(totalCoinsValuePositionX - startPositionX, bitmapTotalCoins.getHeight() + startPositionY - startPositionX);

        /*-------------------------------------------------------------------------------------------*/

        view2048.setSwipeDelta(0.7F * tileSize);                           // init swipe delta in px
        // The order here defines the palette indices 0 to 4; the range check below must match this
        // count.
        field2048.setPalettes(new int[][]           // set all palettes
                {
                        activity2048.getResources().getIntArray(R.array.block2048Palette1),
                        activity2048.getResources().getIntArray(R.array.block2048Palette2),
                        activity2048.getResources().getIntArray(R.array.block2048Palette3),
                        activity2048.getResources().getIntArray(R.array.block2048Palette4),
                        activity2048.getResources().getIntArray(R.array.block2048Palette5)
                });

        int paletterIndex = SelfSharedPref.getPaletterIndex();

        if (paletterIndex >= 0 && paletterIndex < 5) {
            // initialize palette index
            field2048.setCurrentPalette(paletterIndex);
        } else {
            field2048.setCurrentPalette(0);
        }

        // Entries 0 and 1 are read from the current palette, so the palette has to be chosen
        // before these two calls.
        field2048.setFieldColor(field2048.getColor(0));        // init field color
        field2048.setBackgroundTileColor(field2048.getColor(1));    // set background tile color

        // Runs last, after all geometry and colours are in place, so the drawable starts from the
        // model's new board.
        field2048.sync(model2048, false);                                   // sync field
    }
}
