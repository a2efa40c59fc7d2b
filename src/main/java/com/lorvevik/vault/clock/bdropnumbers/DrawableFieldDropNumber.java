/*
 * Lays out and paints a drop-number board on an Android Canvas. Each frame it draws alternating
 * column strips behind everything, then either a falling block or a queue of animation steps, then
 * the number tiles on top. All geometry derives from fieldStartX/Y, the tile size and the gap
 * tileDx. Every formula puts one gap before each cell, so cell i starts at start + tileDx*(i+1) +
 * tileSize*i, and pixel-to-cell lookups divide by the pitch tileSize + tileDx. sync rebuilds the
 * tile list from a model, and each tile copies size, corner radii, text size and palette colors
 * when it is created, so these must be set before sync and a later change shows only after the
 * next sync.
 */
package com.lorvevik.vault.clock.bdropnumbers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class DrawableFieldDropNumber {

    public final RectF fieldRectF;
    public float rx = 10;
    public float ry = 10;
    public int fieldColor = 0xffbbada0;

    public int primaryColor;

    public final Paint fieldBackgroundPaint;
    public final RectF tileRectF;


    /**
     * Rows are palettes chosen by setCurrentPalette; the chosen row is kept in currentPalette and
     * read only through getColor.
     */
    public int[][] palettes;
    public int[] currentPalette;

    public void setLineColor1(int lineColor1) {
        this.lineColor1 = lineColor1;
    }

    public void setLineColor2(int lineColor2) {
        this.lineColor2 = lineColor2;
    }

    public int lineColor1 = 0xFFFEE994;
    public int lineColor2 = 0xFFFEEEAF;
    public float fieldStartX;
    public float fieldStartY;
    public float tileSize;
    public int tilesWidthNumber;
    public int tilesHeightNumber;
    /**
     * Gap between neighbouring tiles, also left before the first row and column; half of it pads
     * the column strips.
     */
    public float tileDx;
    public int textSize;

    /**
     * Must be set before the first onDraw, which calls isDialogShown on it every frame.
     */
    public DropNumberActivityBase activityDn;

    /**
     * While non-null, onDraw drives this block each frame and the animationSteps queue is not
     * advanced.
     */
    public BlockMovingDown blockMovingDown;

    /**
     * Input waiting for the falling block; onDraw hands it over and resets it to null, so each
     * event is delivered once and null is passed on frames without input.
     */
    public DropNumberActions movingDownInputEvent;

    public boolean isMovingDownAnimation() {
        return movingDownAnimation;
    }

    public void setMovingDownAnimation(boolean movingDownAnimation) {
        this.movingDownAnimation = movingDownAnimation;
    }

    public boolean movingDownAnimation;

    /**
     * Rebuilt by sync; drawn last in onDraw so the tiles cover the block and the animation steps.
     */
    public final List<DrawableTileDropNumber> tiles;
    /**
     * Drawn together each frame until every step reports done, then cleared as one batch.
     */
    public final List<DropNumberAnimated> animationSteps;
    public final List<MovingDropNumber> merge;

    public boolean animation;


    public DrawableFieldDropNumber() {

        this.fieldBackgroundPaint = new Paint();
        this.fieldBackgroundPaint.setAntiAlias(true);
        this.fieldBackgroundPaint.setStyle(Paint.Style.FILL);
        this.fieldBackgroundPaint.setColor(this.fieldColor);

        this.fieldRectF = new RectF();
        this.tileRectF = new RectF();
        this.columnsRectF = new RectF();

        this.tiles = new ArrayList<DrawableTileDropNumber>();
        this.animationSteps = new ArrayList<DropNumberAnimated>();
        this.merge = new ArrayList<MovingDropNumber>();
    }

    /**
     * While a dialog is shown, only still images are drawn and neither input nor animation
     * advances; otherwise a falling block takes priority over the queued steps.
     */
    public void onDraw(Canvas canvas) {

        this.drawFieldBackground2(canvas);
        BlockMovingDown bmd = this.getMovingDownBlock();
        if (this.activityDn.isDialogShown()) {
            if (bmd != null) bmd.onDrawIdle(canvas);
            for (DrawableTileDropNumber tdn : this.tiles) {
                tdn.onDraw(canvas);
            }
            return;
        }


        if (bmd != null) {

            this.setMovingDownAnimation(true);
            DropNumberActions action = this.getMovingDownInputEvent();
            // Cleared before use so the event is handled on this frame only.
            this.setMovingDownInputEvent(null);
            bmd.processInputEvent(action);
            bmd.onDraw(canvas);
            bmd.processStateAfterDraw();
        } else {


            int size = this.animationSteps.size();
            if (size > 0) {
                boolean work = false;
                // Finished steps keep being drawn until the whole batch is done, so they stay
                // visible; the list is cleared only when none is still running.
                for (DropNumberAnimated dna : this.animationSteps) {
                    dna.onDraw(canvas);
                    if (!dna.isAnimationDone()) work = true;
                }
                if (!work)
                    this.animationSteps.clear();
            } else {
                // Reached on every frame with no block and no steps, including the frame after a
                // batch is cleared, so animationStepDone runs once per such frame.
                this.setAnimation(false);
                this.activityDn.animationStepDone();
            }
        }
        for (DrawableTileDropNumber tdn : this.tiles) {
            tdn.onDraw(canvas);
        }
    }


    /**
     * Each strip is tileSize + tileDx wide and starts half a gap before its tiles, so neighbouring
     * strips touch without a seam: with fieldStartX 0, tileDx 10 and tileSize 100, column 0 spans
     * 5..115 and column 1 spans 115..225. Vertically a strip runs from half a gap above the first
     * row to half a gap below the last of tilesHeightNumber rows.
     */
    public final void drawFieldBackground2(Canvas canvas) {

        int tx = this.tilesWidthNumber;
        int ty = this.tilesHeightNumber;
        float dx = 0.5f * this.tileDx;
        float fy = this.fieldStartY;
        float fx = this.fieldStartX - dx;
        for (int x = 0; x < tx; ++x) {
            this.tileRectF.left = fx + this.tileDx * (x + 1) + this.tileSize * x;
            this.tileRectF.top = fy + dx;
            this.tileRectF.right = this.tileRectF.left + tileSize + this.tileDx;
            this.tileRectF.bottom = this.tileRectF.top + this.tileDx * ty + this.tileSize * ty;

            // columns alternate colors, the first column uses lineColor1
            this.fieldBackgroundPaint.setColor(((x + 1) % 2 == 0) ? this.lineColor2 : this.lineColor1);

            canvas.drawRoundRect(this.tileRectF, this.rx, this.ry, this.fieldBackgroundPaint);

        }
    }

    public final int swipeDeltaSteps = 5;


    public DropNumberActions onTouchDownEvent(float x, float y) {
        return DropNumberActions.None;
    }

    public final RectF columnsRectF;

    /**
     * Only columns 0..4 map to an action; gaps between tiles and any further column give None. The
     * probe y is the middle of the top row, so only x decides the hit.
     */
    public DropNumberActions getTouchColumn(float x, float y) {
        // only the x coordinate is tested, against the top row of each column
        int n = this.tilesWidthNumber;
        float fx = this.fieldStartX;
        float fy = this.fieldStartY;
        float by = fy + tileSize / 2;
        for (int i = 0; i < n; ++i) {
            // Same x-range as the tiles of column i, gaps excluded: with fieldStartX 0, tileDx 10
            // and tileSize 100, column 1 spans 120..220, so a touch at x 115 lands in a gap and
            // gives None.
            this.columnsRectF.left = fx + this.tileDx * (i + 1) + this.tileSize * i;
            this.columnsRectF.top = fy;
            this.columnsRectF.right = this.columnsRectF.left + tileSize;
            this.columnsRectF.bottom = tileSize + fy;
            if (this.columnsRectF.contains(x, by)) {
                switch (i) {
                    case 0:
                        return DropNumberActions.TouchDownColumn1;
                    case 1:
                        return DropNumberActions.TouchDownColumn2;
                    case 2:
                        return DropNumberActions.TouchDownColumn3;
                    case 3:
                        return DropNumberActions.TouchDownColumn4;
                    case 4:
                        return DropNumberActions.TouchDownColumn5;
                }
            }
        }
        return DropNumberActions.None;

    }


    /**
     * Clears and recreates every drawable tile, skipping cells whose value is 0 or less; one
     * scratch rect serves all tiles because setTileRectF copies its coordinates.
     */
    public void sync(DropNumberModel model) {
        this.clearDrawableTiles();
        float fx = this.fieldStartX;
        float fy = this.fieldStartY;
        int mx = model.getFieldWidth();
        int my = model.getFieldHeight();
        // Only the width is stored; tilesHeightNumber, which the background uses, keeps whatever
        // setTilesHeightNumber set.
        this.setTilesWidthNumber(mx);
        RectF srcRect = new RectF();
        for (int y = 0; y < my; ++y) {
            for (int x = 0; x < mx; ++x) {
                int tileValue = model.getFieldTileValue(x, y);
                if (tileValue > 0) {
                    DrawableTileDropNumber tdn = this.formDrawableTile(srcRect, x, y, fx, fy, tileValue);
                    this.addDrawableTile(tdn);
                }

            }
        }
    }


    /**
     * The tile's rect is also written into sourceTileRectF, overwriting the caller's rect.
     */
    public DrawableTileDropNumber formDrawableTile(RectF sourceTileRectF, int x, int y, float sx, float sy, int value) {
        DrawableTileDropNumber tdn = new DrawableTileDropNumber();
        this.formTileRectF(sourceTileRectF, x, y, sx, sy);

        tdn.setX(x);
        tdn.setY(y);

        tdn.setTileRectF(sourceTileRectF);
        tdn.setRxRy(this.rx, this.ry);
        tdn.setTextSize(this.textSize);
        tdn.setValue(value);
        tdn.setNumberText(String.valueOf(value));


        // Maps a power of two to a pair of palette slots, fill first and text next: value 2 has
        // one trailing zero, so c = 0*2+2 = 2 and the text uses 3; value 4 gives 4 and 5; value 1
        // gives 0 and 1. Other values share the slots of their lowest set bit, and an index past
        // the palette gets getColor's fallback.
        int c = Integer.numberOfTrailingZeros(value) - 1;
        c = c * 2 + 2;
        tdn.setTextColor(this.getColor(c + 1));
        tdn.setColor(this.getColor(c));
        return tdn;
    }

    /**
     * Indices become 1-based so that a gap precedes every cell: with sx 0, tileDx 10 and tileSize
     * 100, cell x 2 spans 230..330.
     */
    public final void formTileRectF(RectF sourceTileRectF, int x, int y, float sx, float sy) {
        x = x + 1;
        y = y + 1;

        sourceTileRectF.left = sx + this.tileDx * x + this.tileSize * (x - 1);
        sourceTileRectF.top = sy + this.tileDx * y + this.tileSize * (y - 1);
        sourceTileRectF.right = sourceTileRectF.left + this.tileSize;
        sourceTileRectF.bottom = sourceTileRectF.top + this.tileSize;
    }

    /**
     * Moves only the horizontal edges to column toX, measured from fieldStartX; top and bottom are
     * kept.
     */
    public void shiftTileRectToX(RectF sourceTileRectF, int toX) {
        float sx = this.fieldStartX;
        toX = toX + 1;
        sourceTileRectF.left = sx + this.tileDx * toX + this.tileSize * (toX - 1);
        sourceTileRectF.right = sourceTileRectF.left + this.tileSize;
    }

    /**
     * The target rect comes from the destination cell. A falling block gets delta tileSize/80, a
     * one-cell swipe tileSize/10 and a longer swipe tileSize/2, so tileSize 160 gives 2, 16 and
     * 80. A swipe with no distance along its axis, or any other action, leaves the delta
     * unchanged.
     */
    public void formMovingTile(MovingDropNumber mdn) {
        RectF toRectF = new RectF();
        this.formTileRectF(toRectF, mdn.getToX(), mdn.getToY(), this.fieldStartX, this.fieldStartY);
        mdn.setToRectF(toRectF);
        DropNumberActions swipe = mdn.getSwipe();
        int dx, dy;
        switch (swipe) {

            case MovingDown:
                mdn.setDelta(this.tileSize / 80f);
                break;

            case SwipeLeft:
            case SwipeRight:
                dx = Math.abs(mdn.getToX() - mdn.getX());
                if (dx > 0) {
                    if (dx == 1) {
                        mdn.setDelta(this.tileSize / 10f);
                    } else {
                        mdn.setDelta(this.tileSize / 2f);
                    }
                }
                break;

            case SwipeUp:
            case SwipeDown:
                dy = Math.abs(mdn.getToY() - mdn.getY());
                if (dy > 0) {
                    if (dy == 1) {
                        mdn.setDelta(this.tileSize / 10f);
                    } else {
                        mdn.setDelta(this.tileSize / 2f);
                    }
                }
                break;

            default:
                break;
        }
    }

    public void addAnimationStep(DropNumberAnimated action) {
        this.animationSteps.add(action);
    }


    /**
     * Probes the tile's horizontal centre at 10% of its height above the bottom, then divides by
     * the pitch, so each cell owns its leading gap. With start 0, tileDx 10 and tileSize 100, a
     * tile spanning 120..220 probes y 210, and 210/110 = 1.9 gives row 1.
     */
    public void countFieldTileXY(MovingDropNumber mdn, Point targetPoint) {
        RectF rf = mdn.getMovingRectF();
        float rx = rf.left + (rf.right - rf.left) * 0.5f;
        float ry = rf.bottom - (rf.bottom - rf.top) * 0.10f;
        rx = rx - this.fieldStartX;
        ry = ry - this.fieldStartY;
        rx = rx / (this.tileSize + this.tileDx);
        ry = ry / (this.tileSize + this.tileDx);
        // The int cast truncates toward zero, so a probe up to one pitch before the field start
        // still maps to 0.
        targetPoint.x = (int) rx;
        targetPoint.y = (int) ry;
    }

    /**
     * Probes 10% of the height below the bottom edge, giving the cell the tile is about to enter:
     * the same tile probes y 230, and 230/110 = 2.09 gives row 2.
     */
    public void countFieldTileXNextY(MovingDropNumber mdn, Point targetPoint) {
        RectF rf = mdn.getMovingRectF();
        float rx = rf.left + (rf.right - rf.left) * 0.5f;
        float ry = rf.bottom + (rf.bottom - rf.top) * 0.10f;
        rx = rx - this.fieldStartX;
        ry = ry - this.fieldStartY;
        rx = rx / (this.tileSize + this.tileDx);
        ry = ry / (this.tileSize + this.tileDx);
        targetPoint.x = (int) rx;
        targetPoint.y = (int) ry;
    }


    public void setActivityDn(DropNumberActivityBase activityDn) {
        this.activityDn = activityDn;
    }

    public void setPalettes(int[][] palettes) {
        this.palettes = palettes;
    }

    /**
     * A null palette list or an out-of-range index is ignored, and the previous palette stays
     * selected.
     */
    public void setCurrentPalette(int index) {
        if (this.palettes == null) return;
        if (index < 0 || index >= this.palettes.length) return;
        this.currentPalette = this.palettes[index];
    }

    /**
     * Any missing palette or out-of-range index yields the same fixed fallback color, so a short
     * palette does not throw here.
     */
    public int getColor(int index) {
        if (this.currentPalette == null) return 0xffbbada0;
        if (index < 0 || index >= this.currentPalette.length) return 0xffbbada0;
        return this.currentPalette[index];
    }


    public void addDrawableTile(DrawableTileDropNumber tdn) {
        this.tiles.add(tdn);
    }

    public void clearDrawableTiles() {
        this.tiles.clear();
    }

    public boolean isAnimation() {
        return animation;
    }

    public void setAnimation(boolean animation) {
        this.animation = animation;
    }

    public void setTilesWidthNumber(int tilesWidthNumber) {
        this.tilesWidthNumber = tilesWidthNumber;
    }

    public void setTilesHeightNumber(int tilesHeightNumber) {
        this.tilesHeightNumber = tilesHeightNumber;
    }

    /**
     * Copies the coordinates into its own rect, so later changes to the argument have no effect.
     */
    public void setFieldRectF(RectF fieldRectF) {
        this.fieldRectF.left = fieldRectF.left;
        this.fieldRectF.top = fieldRectF.top;
        this.fieldRectF.right = fieldRectF.right;
        this.fieldRectF.bottom = fieldRectF.bottom;
    }

    public void setRxRy(float rx, float ry) {
        this.rx = rx;
        this.ry = ry;
    }

    public void setTileDx(float tileDx) {
        this.tileDx = tileDx;
    }

    public void setTileSize(float tileSize) {
        this.tileSize = tileSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public float getFieldStartX() {
        return fieldStartX;
    }

    public void setFieldStartX(float fieldStartX) {
        this.fieldStartX = fieldStartX;
    }

    public float getFieldStartY() {
        return fieldStartY;
    }

    public void setFieldStartY(float fieldStartY) {
        this.fieldStartY = fieldStartY;
    }

    public void setPrimaryColor(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    public void setFieldColor(int fieldColor) {
        this.fieldColor = fieldColor;
    }

    public void setBackgroundTileColor(int backgroundTileColor) {
        this.backgroundTileColor = backgroundTileColor;
    }

    public int backgroundTileColor = 0xffd6cdc4;


    public BlockMovingDown getMovingDownBlock() {
        return blockMovingDown;
    }

    public void setMovingDownBlock(BlockMovingDown blockMovingDown) {
        this.blockMovingDown = blockMovingDown;
    }

    public DropNumberActions getMovingDownInputEvent() {
        return movingDownInputEvent;
    }

    public void setMovingDownInputEvent(DropNumberActions movingDownInputEvent) {
        this.movingDownInputEvent = movingDownInputEvent;
    }
}
