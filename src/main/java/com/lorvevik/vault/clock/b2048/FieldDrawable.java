/*
 * Renders a sliding-tile board where equal neighbouring tiles merge into their sum, along with its
 * header controls, on an Android Canvas. sync takes a ModelBlock2048 after each move and rebuilds
 * the static TileDrawable list at the final positions. When animating, it also builds TileMoving
 * slides from the previous tile positions, with equal neighbours paired into merges, and
 * TileAppear pop-ins for merged and newly added tiles. onDraw then plays these in two phases,
 * slides first and pop-ins second, before falling back to plain static tiles. Layout values,
 * bitmaps and palettes are pushed in through setters before drawing, and onTouchDownEvent
 * hit-tests the pause, exit and undo bitmaps.
 */
package com.lorvevik.vault.clock.b2048;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.lorvevik.vault.clock.database.SelectionGames;

import java.util.ArrayList;
import java.util.List;

/**
 * All state is mutable and shared between sync and the swipe builders, which fill the tile lists,
 * and onDraw, which consumes and clears them.
 */
public class FieldDrawable {

    /**
     * Used as the log tag when reading the total value fails during drawing.
     */
    public String TAG = FieldDrawable.class.getCanonicalName();

    /**
     * score and record are normally set through setScore and setRecord, which also refresh the
     * cached text drawn in the header.
     */
    public int record;
    public int score;
    /**
     * Initial text size for the header paint; assigning this field alone does not resize the text,
     * because only the constructor and setScoreFontSize pass it to the paint.
     */
    public int scoreFontSize = 80;
    public String scoreText = "";
    public String recordText = "";

    public int primaryColor;
    public float scoreTextX;
    public float scoreTextY;
    public float totalCoinsPositionX;
    public float totalCoinsPositionY;
    public float totalCoinsTextX;
    public float totalCoinsTextY;
    public float recordTextX;
    public float recordTextY;
    public float recordCupX;
    public float recordCupY;
    public float pausePositionX;
    public float pausePositionY;
    public float exitPositionX;
    public float exitPositionY;
    public float undoPositionX;
    public float undoPositionY;

    public Bitmap recordCup;
    public Bitmap bitmapPause;
    public Bitmap totalCoinsImg;
    public Bitmap bitmapExit;
    public Bitmap bitmapUndo;

    /**
     * Corner radii for the board rectangle, the empty cell slots and every TileDrawable formed
     * here.
     */
    public float rx = 10.0f;
    public float ry = 10.0f;

    /**
     * fieldColor paints the board rectangle and the total text; backgroundTileColor paints the
     * empty cell slots that tiles are drawn over.
     */
    public int fieldColor = 0xffbbada0;
    public int backgroundTileColor = 0xffd6cdc4;
    /**
     * tileDx is the gap before each cell and tileSize the cell edge; both must be set before sync,
     * since every tile rectangle is computed from them.
     */
    public float tileDx;
    public float tileSize;
    public int textSize;
    public float fieldStartX;
    public float fieldStartY;
    /**
     * Side length of the background grid; sync sets it from the model's field size.
     */
    public int tilesNumber;
    /**
     * Divisor applied to slide distances in formMovingTile.
     */
    public final int swipeDeltaSteps = 5;
    /**
     * Both grids are indexed [x][y] and are reallocated only when the board size changes. The
     * moving grid uses tile1 and tile2, while the appearing grid uses appearTile to mark cells
     * whose static tile onDraw must skip.
     */
    public AnimatedCell[][] movingAnimationField;
    public AnimatedCell[][] appearingAnimationField;
    /**
     * palettes holds rows chosen by setCurrentPalette; currentPalette holds tile and text colours
     * in pairs, read through getColor.
     */
    public int[][] palettes;
    public int[] currentPalette;
    public final Paint fieldBackgroundPaint;
    /**
     * The pause, exit and undo rectangles are scratch objects refilled on each touch; fieldRectF
     * holds the board outline copied in by setFieldRectF.
     */
    public final RectF fieldRectF;
    public final RectF pauseRectF;
    public final RectF exitRectF;
    public final RectF undoRectF;
    /**
     * tiles holds the final static tiles; movingTiles and appearedTiles are the two animation
     * phases, and onDraw empties each once all of its entries report done.
     */
    public final List<TileDrawable> tiles;
    public final List<AnimationTile> movingTiles;
    public final List<AnimationTile> appearedTiles;
    /**
     * Set true when a transition is built, and cleared by onDraw once no pop-in is left running.
     */
    public boolean animation;

    /**
     * Scratch list reused by every swipe builder for one row or column at a time, and cleared
     * before each line is collected.
     */
    public final List<AnimatedCell> merge;
    //event it is when in block merge tiles
    public int mergeMaxValue;
    public boolean mergeTiles;

    /**
     * Optional; when null, the merge sound is skipped.
     */
    public Activity2048 activity2048;
    public int startTotalCoins = 0;

    /**
     * Only the paint and the collections are created here; bitmaps, layout sizes and palettes stay
     * unset until their setters run.
     */
    public FieldDrawable() {
        fieldBackgroundPaint = new Paint();
        fieldBackgroundPaint.setAntiAlias(true);
        fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        fieldBackgroundPaint.setColor(fieldColor);
        fieldBackgroundPaint.setTextSize(scoreFontSize);

        fieldRectF = new RectF();
        pauseRectF = new RectF();
        exitRectF = new RectF();
        undoRectF = new RectF();
        tiles = new ArrayList<>();
        movingTiles = new ArrayList<>();
        appearedTiles = new ArrayList<>();

        merge = new ArrayList<>();
    }

    /**
     * One cell of an animation grid. tile1 is the tile that started here, tile2 is a following
     * tile that slides into the same destination and merges with it, and appearTile is a pop-in
     * shown at this cell.
     */
    public static class AnimatedCell {
        public TileMoving tile1;
        public TileMoving tile2;
        public TileAppear appearTile;

        public AnimatedCell() {
            clear();
        }

        public void clear() {
            tile1 = null;
            tile2 = null;
            appearTile = null;
        }

        /**
         * A cell with only tile1 set counts as non-empty, which is how the swipe builders find the
         * occupied cells.
         */
        public boolean isEmpty() {
            return tile1 == null
                    && tile2 == null
                    && appearTile == null;
        }

        public TileMoving getTile1() {
            return tile1;
        }

        public void setTile1(TileMoving tile1) {
            this.tile1 = tile1;
        }

        public TileMoving getTile2() {
            return tile2;
        }

        public void setTile2(TileMoving tile2) {
            this.tile2 = tile2;
        }

        public TileAppear getAppearTile() {
            return appearTile;
        }

        public void setAppearTile(TileAppear appearTile) {
            this.appearTile = appearTile;
        }

    }

    /**
     * draw game field
     *
     * @param canvas canvas
     */
    public void onDraw(final Canvas canvas) {
        // The background and header go first so that tiles paint over the grid slots.
        drawFieldBackground(canvas);

        // Phase one draws only the sliding tiles, not the static ones, so no tile appears at both
        // its old and new position. The list is cleared only after every slide reports done, which
        // lets the pop-in phase start on a later call.
        if (movingTiles.size() > 0) {
            boolean i = false;
            for (AnimationTile t : movingTiles) {
                t.onDraw(canvas);
                if (!t.isAnimationDone()) {
                    i = true;
                }
            }
            if (!i) {
                movingTiles.clear();
            }
        } else if (appearedTiles.size() > 0) {
            boolean i = false;
            for (AnimationTile t : appearedTiles) {
                t.onDraw(canvas);
                if (!t.isAnimationDone()) {
                    i = true;
                }
            }
            setAnimation(i);
            if (!i) {
                appearedTiles.clear();
            }

            // Static tiles are drawn only where no pop-in sits, so a merged or new tile is not
            // drawn twice. If the appearing grid was never built, no static tile is drawn in this
            // phase.
            for (final TileDrawable tile : tiles) {
                if (appearingAnimationField != null
                        && appearingAnimationField[tile.getX()][tile.getY()].getAppearTile() == null) {
                    tile.onDraw(canvas);
                }
            }

            // mergeTiles is reset right after this, so the sound plays once per move even though
            // this branch runs on several draw calls.
            if (mergeTiles && activity2048 != null) {
                activity2048.playSoundMerge();
            }
            mergeTiles = false;

        } else {
            // With no animation left, only the plain static tiles are drawn.
            setAnimation(false);
            for (final TileDrawable tile : tiles) {
                tile.onDraw(canvas);
            }
        }
    }

    /**
     * draw field background
     *
     * @param canvas canvas for draw
     */
    public final void drawFieldBackground(final Canvas canvas) {
        // One paint is recoloured step by step: primaryColor for the header bitmaps and the score
        // and record text, fieldColor for the board and the total text, and backgroundTileColor
        // for the empty slots. Every bitmap must be set before the first draw.
        fieldBackgroundPaint.setColor(primaryColor);
        canvas.drawBitmap(recordCup, recordCupX, recordCupY,
                fieldBackgroundPaint);
        canvas.drawBitmap(totalCoinsImg, totalCoinsPositionX, totalCoinsPositionY,
                fieldBackgroundPaint);

        canvas.drawBitmap(bitmapPause, pausePositionX, pausePositionY,
                fieldBackgroundPaint);
        canvas.drawBitmap(bitmapExit, exitPositionX, exitPositionY,
                fieldBackgroundPaint);
        canvas.drawBitmap(bitmapUndo, undoPositionX, undoPositionY,
                fieldBackgroundPaint);

        canvas.drawBitmap(recordCup, recordCupX, recordCupY,
                fieldBackgroundPaint);

        // With right alignment the score grows leftward from its point, while the left-aligned
        // record grows rightward.
        fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(scoreText, scoreTextX, scoreTextY, fieldBackgroundPaint);
        fieldBackgroundPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(recordText, recordTextX, recordTextY, fieldBackgroundPaint);

        fieldBackgroundPaint.setColor(fieldColor);
        canvas.drawRoundRect(fieldRectF, rx, ry, fieldBackgroundPaint);

        // The total is read through the SelectionGames singleton; any exception is logged and
        // skipped, so the board and grid still draw.
        try {
            fieldBackgroundPaint.setTextAlign(Paint.Align.RIGHT);
            fieldBackgroundPaint.setColor(fieldColor);
            canvas.drawText("Total: " + SelectionGames.getInstance().getGameValue(
                    SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS)), totalCoinsTextX, totalCoinsTextY,
                    fieldBackgroundPaint);

        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        fieldBackgroundPaint.setColor(backgroundTileColor);

        // Empty slots use the same formula as formTileRectF, with i as the row and j as the
        // column. For example, tileDx 10, tileSize 100 and j = 1 give left = fieldStartX + 20 +
        // 100.
        final int size = tilesNumber;
        float tx = fieldStartX;
        float ty = fieldStartY;
        final RectF tileRectF = new RectF();
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                tileRectF.left = (j + 1) * tileDx + tx + j * tileSize;
                tileRectF.top = tileDx * (i + 1) + ty + i * tileSize;

                tileRectF.right = tileRectF.left + tileSize;
                tileRectF.bottom = tileRectF.top + tileSize;

                canvas.drawRoundRect(tileRectF, rx, ry, fieldBackgroundPaint);
            }
        }
    }

    /**
     * On touch down event and return action which happened.
     *
     * @param x - x axe
     * @param y - y axe
     * @return return action which happened.
     */
    public Actions onTouchDownEvent(final float x, final float y) {
        // Hit rectangles are rebuilt on each call from the current positions and bitmap sizes, so
        // moving a button needs no extra step. The checks run in the order pause, exit, undo, and
        // the first hit wins; all three bitmaps must be set.
        pauseRectF.left = pausePositionX;
        pauseRectF.top = pausePositionY;
        pauseRectF.right = pauseRectF.left
                + bitmapPause.getWidth();
        pauseRectF.bottom = pauseRectF.top
                + bitmapPause.getHeight();

        if (pauseRectF.contains(x, y)) {
            return Actions.ShowPauseDialog;
        }

        exitRectF.left = exitPositionX;
        exitRectF.top = exitPositionY;
        exitRectF.right = exitRectF.left
                + bitmapExit.getWidth();
        exitRectF.bottom = exitRectF.top
                + bitmapExit.getHeight();

        if (exitRectF.contains(x, y)) {
            return Actions.HomeButtonClick;
        }

        undoRectF.left = undoPositionX;
        undoRectF.top = undoPositionY;
        undoRectF.right = undoRectF.left
                + bitmapUndo.getWidth();
        undoRectF.bottom = undoRectF.top
                + bitmapUndo.getHeight();

        if (undoRectF.contains(x, y)) {
            return Actions.Undo;
        }

        // Touches outside the three buttons, including touches on the board, give None.
        return Actions.None;
    }

    /**
     * Sync field and animation field
     *
     * @param field     for sync
     * @param animation - if drawable started animated action then true
     */
    public void sync(final ModelBlock2048 field, final boolean animation) {
        // Static tiles are rebuilt from scratch on every sync, and the transition is formed first
        // from the model's previous field.
        clearDrawableTiles();
        final float tx = fieldStartX;
        final float ty = fieldStartY;
        if (animation) {
            formTransitionAnimation(field);
        } else {
            // Without animation, leftover slides and pop-ins are dropped so that onDraw shows the
            // static tiles at once.
            appearedTiles.clear();
            movingTiles.clear();
        }

        final int size = field.getFieldSize();
        setTilesNumber(size);
        final RectF tileRectF = new RectF();
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                final int val = field.getFieldTileValue(x, y);
                // A zero marks an empty cell and gets no drawable.
                if (val > 0) {
                    final TileDrawable t = formDrawableTile(tileRectF, x, y, tx, ty, val);
                    addDrawableTile(t);
                }
            }
        }

        List<ModelBlock2048.Tile> newCreatedTiles = field.getAddedTiles();
        // New tiles pop in only when animating. They are also in the static list, and onDraw hides
        // that copy while the pop-in runs.
        if (newCreatedTiles.size() > 0 && animation) {
            for (ModelBlock2048.Tile createdTile : newCreatedTiles) {
                final TileDrawable t = formDrawableTile(tileRectF, createdTile.getX(), createdTile.getY(),
                        tx, ty, createdTile.getValue());
                final TileAppear ta = new TileAppear(t);
                appearedTiles.add(ta);
                if (appearingAnimationField != null) {
                    appearingAnimationField[createdTile.getX()][createdTile.getY()].setAppearTile(ta);
                }
            }
        }
        // Cleared every time so the same added tiles are not animated again on a later sync.
        field.clearAddedTiles();
    }

    /**
     * Builds the slide and merge animation for the last move. A null or empty previous field means
     * nothing moved, so no animation is started. The direction is read from the first previous
     * tile only, and animation is set true even for a direction that has no builder.
     */
    public final void formTransitionAnimation(final ModelBlock2048 field) {
        final List<ModelBlock2048.Tile> prevField = field.getPreviousField();
        final int size = field.getFieldSize();
        // if tiles don't move then size of moved tiles equal 0
        if (prevField == null || prevField.size() == 0) {
            return;
        }

        final Actions swipe = prevField.get(0).getToSwipe();

        fillAnimationFields(prevField, size);

        switch (swipe) {
            case SwipeLeft:
                formSwipeLeftAnimation();
                break;
            case SwipeRight:
                formSwipeRightAnimation();
                break;
            case SwipeUp:
                formSwipeUpAnimation();
                break;
            case SwipeDown:
                formSwipeDownAnimation();
                break;
            default:

                break;
        }
        setAnimation(true);
    }

    /**
     * Builds leftward slides row by row. Occupied cells are collected left to right, equal
     * neighbours are paired by mergeAnimatedCell, and the i-th resulting entry lands in column i.
     * For example, the row [2, _, 2, 4] becomes (2+2), 4, so both 2s go to column 0 and the 4 goes
     * to column 1.
     */
    public final void formSwipeLeftAnimation() {
        final Actions swipe = Actions.SwipeLeft;
        final int size = movingAnimationField.length;
        final RectF tileRectF = new RectF();
        for (int y = 0; y < size; y++) {
            merge.clear();
            for (int x = 0; x < size; x++) {
                final AnimatedCell c = movingAnimationField[x][y];
                if (!c.isEmpty()) {

                    merge.add(c);
                }
            }
            // Merging runs before destinations are assigned, because it shrinks the list and
            // shifts later entries down by one slot.
            if (merge.size() > 0) {
                mergeAnimatedCell(merge);
                for (int i = 0; i < merge.size(); i++) {
                    final AnimatedCell c = merge.get(i);
                    int moveTiles = 0;
                    final TileMoving tileMoving1 = c.getTile1();
                    if (tileMoving1 != null) {
                        tileMoving1.setToX(i);
                        tileMoving1.setToY(tileMoving1.getY());
                        tileMoving1.setSwipe(swipe);
                        formMovingTile(tileMoving1);

                        movingTiles.add(tileMoving1);
                        moveTiles++;
                    }
                    final TileMoving tileMoving2 = c.getTile2();
                    if (tileMoving2 != null) {
                        // The second tile follows the first to the same destination; it is the one
                        // carrying the summed toValue.
                        tileMoving2.setToX(tileMoving1.getToX());
                        tileMoving2.setToY(tileMoving1.getToY());
                        tileMoving2.setSwipe(swipe);
                        formMovingTile(tileMoving2);

                        movingTiles.add(tileMoving2);
                        moveTiles++;

                        // moveTiles reaches 2 only when both tiles exist, which means a merge
                        // happened here.
                        if (moveTiles == 2) {
                            setMergeTileEvent(tileMoving2);
                            final TileDrawable t = formDrawableTile(tileRectF, tileMoving2.getToX(), tileMoving2.getToY(),
                                    fieldStartX, fieldStartY, tileMoving2.getToValue());

                            final TileAppear ta = new TileAppear(t);
                            // The pop-in carries the summed value and covers the static merged
                            // tile while onDraw plays it.
                            appearedTiles.add(ta);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[t.getX()][t.getY()].setAppearTile(ta);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Mirror of the left case. Cells are inserted at the front so the list runs right to left, and
     * entry k lands in column size-1-k as i counts down while k counts up. For example, the row
     * [4, 2, _, 2] gives the list 2, 2, 4, which merges into (2+2), 4; the 2s go to column 3 and
     * the 4 to column 2.
     */
    public final void formSwipeRightAnimation() {
        final Actions swipe = Actions.SwipeRight;
        int k;
        final int size = movingAnimationField.length;
        final RectF tileRectF = new RectF();
        for (int y = 0; y < size; y++) {
            merge.clear();
            for (int x = 0; x < size; x++) {
                final AnimatedCell c = movingAnimationField[x][y];
                if (!c.isEmpty()) {
                    merge.add(0, c);
                }
            }
            if (merge.size() > 0) {
                mergeAnimatedCell(merge);
                k = 0;

                // The bounds check on k skips columns past the end of the list, and those columns
                // stay empty.
                for (int i = size - 1; i >= 0; i--) {
                    if (k >= 0
                            && k < merge.size()) {
                        final AnimatedCell c = merge.get(k);
                        int moveTiles = 0;
                        final TileMoving tileMoving1 = c.getTile1();
                        if (tileMoving1 != null) {
                            tileMoving1.setToX(i);
                            tileMoving1.setToY(tileMoving1.getY());
                            tileMoving1.setSwipe(swipe);
                            formMovingTile(tileMoving1);

                            movingTiles.add(tileMoving1);

                            moveTiles++;
                        }
                        final TileMoving tileMoving2 = c.getTile2();
                        if (tileMoving2 != null) {
                            tileMoving2.setToX(tileMoving1.getToX());
                            tileMoving2.setToY(tileMoving1.getToY());
                            tileMoving2.setSwipe(swipe);
                            formMovingTile(tileMoving2);

                            movingTiles.add(tileMoving2);
                            moveTiles++;

                            if (moveTiles == 2) {
                                setMergeTileEvent(tileMoving2);
                                final TileDrawable t = formDrawableTile(tileRectF, tileMoving2.getToX(), tileMoving2.getToY(),
                                        fieldStartX, fieldStartY, tileMoving2.getToValue());

                                final TileAppear ta = new TileAppear(t);
                                appearedTiles.add(ta);

                                if (appearingAnimationField != null) {
                                    appearingAnimationField[t.getX()][t.getY()].setAppearTile(ta);
                                }
                            }
                        }
                    }
                    k++;

                }
            }
        }
    }

    /**
     * Same as the left case along columns: cells are collected top to bottom, entry i lands in row
     * i, and x is kept.
     */
    public final void formSwipeUpAnimation() {
        final Actions swipe = Actions.SwipeUp;
        final int size = movingAnimationField.length;
        final RectF tileRectF = new RectF();
        for (int x = 0; x < size; x++) {
            merge.clear();
            for (int y = 0; y < size; y++) {
                final AnimatedCell c = movingAnimationField[x][y];
                if (!c.isEmpty()) {
                    merge.add(c);
                }
            }
            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                for (int i = 0; i < merge.size(); i++) {
                    final AnimatedCell c = merge.get(i);
                    int moveTiles = 0;
                    final TileMoving tileMoving1 = c.getTile1();
                    if (tileMoving1 != null) {
                        tileMoving1.setToY(i);
                        tileMoving1.setToX(tileMoving1.getX());
                        tileMoving1.setSwipe(swipe);
                        formMovingTile(tileMoving1);

                        movingTiles.add(tileMoving1);

                        moveTiles++;
                    }
                    final TileMoving tileMoving2 = c.getTile2();
                    if (tileMoving2 != null) {
                        tileMoving2.setToX(tileMoving1.getToX());
                        tileMoving2.setToY(tileMoving1.getToY());
                        tileMoving2.setSwipe(swipe);
                        formMovingTile(tileMoving2);

                        movingTiles.add(tileMoving2);
                        moveTiles++;

                        if (moveTiles == 2) {
                            setMergeTileEvent(tileMoving2);

                            final TileDrawable t = formDrawableTile(tileRectF, tileMoving2.getToX(), tileMoving2.getToY(),
                                    fieldStartX, fieldStartY, tileMoving2.getToValue());

                            final TileAppear ta = new TileAppear(t);
                            appearedTiles.add(ta);

                            if (appearingAnimationField != null) {
                                appearingAnimationField[t.getX()][t.getY()].setAppearTile(ta);
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * Same as the right case along columns: cells are collected bottom first, and entry k lands in
     * row size-1-k.
     */
    public final void formSwipeDownAnimation() {
        final Actions swipe = Actions.SwipeDown;
        int k;
        final int size = movingAnimationField.length;
        final RectF tileRectF = new RectF();
        for (int x = 0; x < size; x++) {
            merge.clear();
            for (int y = 0; y < size; y++) {
                final AnimatedCell c = movingAnimationField[x][y];
                if (!c.isEmpty()) {
                    merge.add(0, c);
                }
            }
            if (merge.size() > 0) {
                mergeAnimatedCell(merge);

                k = 0;

                for (int i = size - 1; i >= 0; i--) {
                    if (k >= 0
                            && k < merge.size()) {
                        final AnimatedCell c = merge.get(k);
                        int moveTiles = 0;
                        final TileMoving tileMoving1 = c.getTile1();
                        if (tileMoving1 != null) {
                            tileMoving1.setToY(i);
                            tileMoving1.setToX(tileMoving1.getX());
                            tileMoving1.setSwipe(swipe);
                            formMovingTile(tileMoving1);

                            movingTiles.add(tileMoving1);

                            moveTiles++;
                        }
                        final TileMoving tileMoving2 = c.getTile2();
                        if (tileMoving2 != null) {
                            tileMoving2.setToX(tileMoving1.getToX());
                            tileMoving2.setToY(tileMoving1.getToY());
                            tileMoving2.setSwipe(swipe);
                            formMovingTile(tileMoving2);

                            movingTiles.add(tileMoving2);
                            moveTiles++;

                            if (moveTiles == 2) {
                                setMergeTileEvent(tileMoving2);

                                final TileDrawable t = formDrawableTile(tileRectF, tileMoving2.getToX(), tileMoving2.getToY(),
                                        fieldStartX, fieldStartY, tileMoving2.getToValue());

                                final TileAppear ta = new TileAppear(t);
                                appearedTiles.add(ta);

                                if (appearingAnimationField != null) {
                                    appearingAnimationField[t.getX()][t.getY()].setAppearTile(ta);
                                }
                            }
                        }
                    }

                    k++;

                }
            }
        }
    }

    /**
     * Pairs equal neighbours in place, with at most one merge per tile. When entries i-1 and i
     * have equal tile1 values, the right tile gets the sum as its toValue, becomes tile2 of the
     * left cell and is removed. i then already points past the pair, so a merged result is never
     * merged again. For example, 2, 2, 2, 2 gives two merged cells, while 2, 2, 4 gives (2+2), 4.
     * Every entry must have tile1 set.
     */
    public final void mergeAnimatedCell(final List<AnimatedCell> merge) {
        if (merge.size() <= 1) {
            return;
        }
        int i = 0;
        boolean merged = false;
        while (!merged) {
            final AnimatedCell cellLeft = merge.get(i);
            final int valueLeft = cellLeft.getTile1().getValue();
            if (++i >= merge.size()) {
                merged = true;
            } else {
                final TileMoving tileRight = merge.get(i).getTile1();
                final int valueRight = tileRight.getValue();
                if (valueLeft == valueRight) {
                    tileRight.setToValue(valueLeft + valueRight);
                    cellLeft.setTile2(tileRight);
                    merge.set(i - 1, cellLeft);
                    merge.remove(i);
                }
            }
            if (!(i < merge.size())) {
                merged = true;
            }
        }
    }

    /**
     * Only merges reaching 32 or more raise the flag: 16+16 does, 8+8 does not. mergeMaxValue is
     * overwritten by each qualifying merge, so it holds the last one processed.
     */
    public final void setMergeTileEvent(final TileMoving tileMoving2) {
        final int mergedTileValue = tileMoving2.getToValue();
        if (mergedTileValue >= 32) {
            mergeMaxValue = mergedTileValue;
            mergeTiles = true;
        }
    }

    /**
     * mergeTiles is not touched here; onDraw resets it separately.
     */
    public void clearMergeMaxValue() {
        mergeMaxValue = 0;
    }

    /**
     * Reallocates the grids only when the board size changes and resets every cell. It then places
     * a TileMoving as tile1 at each tile's previous position, with its rectangle and colours taken
     * from the previous value.
     */
    public final void fillAnimationFields(final List<ModelBlock2048.Tile> prevField, final int size) {
        if (movingAnimationField == null || movingAnimationField.length != size) {
            movingAnimationField = new AnimatedCell[size][size];
        }
        if (appearingAnimationField == null || appearingAnimationField.length != size) {
            appearingAnimationField = new AnimatedCell[size][size];
        }

        clearAnimationField(movingAnimationField);
        clearAnimationField(appearingAnimationField);

        TileDrawable t;
        final RectF tileRectF = new RectF();
        for (final ModelBlock2048.Tile tile : prevField) {
            final int x = tile.getX();
            final int y = tile.getY();
            t = formDrawableTile(tileRectF, x, y, fieldStartX, fieldStartY, tile.getValue());
            movingAnimationField[tile.getX()][tile.getY()]
                    .setTile1(new TileMoving(t, x, y));
        }

    }

    /**
     * Form drawable tile
     *
     * @param tileRectF - rectangle for our tile
     * @param x         - x axis of element
     * @param y         - y axis of element
     * @param tx        - x axis of all field.
     * @param ty        - y axis of all field.
     * @param cellValue - cellValue of tile.
     * @return drawable tile.
     */
    public final TileDrawable formDrawableTile(final RectF tileRectF, final int x, final int y,
                                               final float tx, final float ty, final int cellValue) {
        final TileDrawable tileDrawable = new TileDrawable();

        formTileRectF(tileRectF, x, y, tx, ty);
        tileDrawable.setX(x);
        tileDrawable.setY(y);
        tileDrawable.setTileRectF(tileRectF);
        tileDrawable.setRxRy(rx, ry);
        tileDrawable.setTextSize(textSize);
        tileDrawable.setValue(cellValue);
        tileDrawable.setNumberText(String.valueOf(cellValue));
        // The palette holds one tile and text colour pair per doubling, starting at indices 2 and
        // 3 for value 2. Value 8 has three trailing zeros, so col = 4, the tile colour is index 6
        // and the text colour is index 7. Indices outside the palette fall back in getColor.
        final int col = (Integer.numberOfTrailingZeros(cellValue) - 1) * 2;
        tileDrawable.setTextColor(getColor(col + 3));
        tileDrawable.setColor(getColor(col + 2));

        return tileDrawable;
    }

    /**
     * Form rectangle for draw tile.
     *
     * @param tileRectF - rectangle for tile
     * @param x         - x axis of element
     * @param y         - y axis of element
     * @param tx        - x axis of all field.
     * @param ty        - y axis of all field.
     */
    public final void formTileRectF(final RectF tileRectF, final int x, final int y, final float tx, final float ty) {
        // Each cell is preceded by one gap, so cell x starts after x+1 gaps and x cells. With
        // tileDx 10 and tileSize 100, x = 2 spans 230 to 330 past tx.
        tileRectF.left = tx + (x + 1) * tileDx + x * tileSize;
        tileRectF.top = ty + tileDx * (y + 1) + y * tileSize;

        tileRectF.right = tileRectF.left + tileSize;
        tileRectF.bottom = tileRectF.top + tileSize;
    }

    public final void formMovingTile(final TileMoving tile) {

        // form moving rectangle
        final RectF srcRectF = new RectF();
        // The destination rectangle is built from toX and toY, so both must be set before this
        // call, as the swipe builders do.
        formTileRectF(srcRectF, tile.getToX(), tile.getToY(), fieldStartX, fieldStartY);
        tile.setToRectF(srcRectF);

        final Actions swipe = tile.getSwipe();
        switch (swipe) {
            case SwipeLeft:
            case SwipeRight:
                // The delta is the distance in cells times tileSize, divided by swipeDeltaSteps.
                // For example, tileSize 100 and 3 cells give 100 * 3 / 5 = 60. A tile that stays
                // in place gets no delta set here.
                final int dx = Math.abs(tile.getToX() - tile.getX());
                if (dx > 0) {
                    tile.setDelta(tileSize * dx / swipeDeltaSteps);
                }
                break;
            case SwipeUp:
            case SwipeDown:
                final int dy = Math.abs(tile.getToY() - tile.getY());
                if (dy > 0) {
                    tile.setDelta(tileSize * dy / swipeDeltaSteps);
                }
                break;
        }

    }

    /**
     * Fills a fresh array with cells on first use and clears the existing ones afterwards, so
     * cells are reused across moves; the grid is taken to be square.
     */
    public final void clearAnimationField(final AnimatedCell[][] field) {
        final int size = field.length;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                AnimatedCell cell = field[j][i];
                if (cell == null) {
                    field[j][i] = new AnimatedCell();
                } else {
                    cell.clear();
                }
            }
        }
    }

    // <editor-fold desc="setters getters">
    public void setFieldRectF(final RectF rectF) {
        // The four edges are copied, so the caller may go on reusing its own rectangle.
        fieldRectF.left = rectF.left;
        fieldRectF.top = rectF.top;
        fieldRectF.right = rectF.right;
        fieldRectF.bottom = rectF.bottom;
    }

    public void setRxRy(final float rx, final float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    /**
     * Takes effect on the next draw, since the paint is recoloured from this field there.
     */
    public void setFieldColor(final int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void addDrawableTile(final TileDrawable tile) {
        tiles.add(tile);
    }

    public void clearDrawableTiles() {
        tiles.clear();
    }

    public void setRecordCup(final Bitmap recordCup) {
        this.recordCup = recordCup;
    }

    public void setRecordCupXY(final float cupX, final float cupY) {
        this.recordCupX = cupX;
        this.recordCupY = cupY;
    }

    public void setBitmapPause(final Bitmap bitmapPause) {
        this.bitmapPause = bitmapPause;
    }

    public void setBitmapTotalCoins(final Bitmap bitmapTotalCoins) {
        this.totalCoinsImg = bitmapTotalCoins;
    }

    public void setPausePositionXY(final float x, final float y) {
        pausePositionX = x;
        pausePositionY = y;
    }

    public void setTotalCoinsImgPositionXY(final float x, final float y) {
        totalCoinsPositionX = x;
        totalCoinsPositionY = y;
    }

    public void setTotalCoinsTextPositionXY(final float x, final float y) {
        totalCoinsTextX = x;
        totalCoinsTextY = y;
    }

    public void setBitmapExit(final Bitmap bitmapPause) {
        this.bitmapExit = bitmapPause;
    }

    public void setExitPositionXY(final float x, final float y) {
        exitPositionX = x;
        exitPositionY = y;
    }

    public void setBitmapUndo(final Bitmap bitmapUndo) {
        this.bitmapUndo = bitmapUndo;
    }

    public void setUndoPositionXY(final float x, final float y) {
        undoPositionX = x;
        undoPositionY = y;
    }

    public void setScoreTextXY(final float x, final float y) {
        scoreTextX = x;
        scoreTextY = y;
    }

    public void setRecordTextXY(final float x, final float y) {
        recordTextX = x;
        recordTextY = y;
    }

    public void setPrimaryColor(final int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setScoreFontSize(final int scoreFontSize) {
        this.scoreFontSize = scoreFontSize;
        // Also updates the shared paint that both header texts are drawn with.
        fieldBackgroundPaint.setTextSize(scoreFontSize);
    }

    public void setTileDx(final float tileDx) {
        this.tileDx = tileDx;
    }

    public void setTileSize(final float tileSize) {
        this.tileSize = tileSize;
    }

    public void setTextSize(final int textSize) {
        this.textSize = textSize;
    }

    public void setFieldStartX(final float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public void setFieldStartY(final float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setBackgroundTileColor(final int backgroundTileGridCellColor) {
        this.backgroundTileColor = backgroundTileGridCellColor;
    }


    public void setTilesNumber(final int tilesNumber) {
        this.tilesNumber = tilesNumber;
    }

    public int getScore() {
        return score;
    }

    public void setScore(final int score) {
        this.score = score;
        // The text is formatted here so that drawing only reads scoreText.
        scoreText = String.valueOf(score);
    }

    public void setRecord(final int record) {
        this.record = record;
        // Formatted once here for the header, like the score.
        recordText = String.valueOf(record);
    }

    public void setPalettes(final int[][] palettes) {
        this.palettes = palettes;
    }

    public void setCurrentPalette(final int i) {
        // Missing palettes or an out-of-range index leave the current palette unchanged.
        if (palettes != null
                && i >= 0 && i < palettes.length) {
            currentPalette = palettes[i];
        }
    }

    public int getColor(final int i) {
        // A missing palette or an out-of-range index returns the same colour as the default
        // fieldColor.
        if (currentPalette != null
                && i >= 0 && i < currentPalette.length) {
            return currentPalette[i];
        } else {
            return 0xffbbada0;
        }
    }

    /**
     * True from the moment a transition is built until onDraw finds no pop-in still running.
     */
    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(final boolean animation) {
        this.animation = animation;
    }

    public void setActivity2048(final Activity2048 activity2048) {
        this.activity2048 = activity2048;
    }
    // </editor-fold>
}
