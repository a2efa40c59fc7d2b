package com.lorvevik.vault.clock.bpuzzle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;

/**
 * Draws the board (cards), the placement preview (temps), the lines about to clear (eliminate)
 * and the tray of the three offered pieces, and turns touches into drags for the activity. The
 * colours come from the theme's BlockBoardView attributes.
 *
 * Geometry: the board is a square at the top, the tray below it holds three slots of equal width.
 * Pieces in the tray are drawn at half the board's cell size; a dragged piece is drawn at full
 * cell size, lifted one cell above the finger.
 */
public class BlockBoardView extends View {

    public static final float TRAY_SCALE = 0.5f;

    public BlockPuzzleActivity blockPuzzleActivity;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF rect = new RectF();

    public int boardBackground, cellColor, cellStroke, previewColor, clearColor, trayBackground;
    public final int[] blockColors = new int[9];
    public float cornerRadius;
    /**
     * Shifts the piece colours by the chosen colour accent (palette 1..5).
     */
    public int paletteShift = 0;

    public float boardLeft, boardTop, boardSize, cellSize;
    public float trayTop, trayHeight, slotWidth, trayCellSize;
    public boolean laidOut = false;

    /**
     * Where the finger is relative to the dragged piece's top-left corner.
     */
    public float touchOffsetX, touchOffsetY;

    public BlockBoardView(Context context) {
        this(context, null);
    }

    public BlockBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        strokePaint.setStyle(Paint.Style.STROKE);
        loadColors(attrs);
    }

    public final void loadColors(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BlockBoardView);
        try {
            boardBackground = a.getColor(R.styleable.BlockBoardView_blockBoardBackground, 0xFF2C3E50);
            cellColor = a.getColor(R.styleable.BlockBoardView_blockBoardCellColor, 0xFF34495E);
            cellStroke = a.getColor(R.styleable.BlockBoardView_blockBoardCellStroke, 0xFF1E2A38);
            previewColor = a.getColor(R.styleable.BlockBoardView_blockBoardPreviewColor, 0x80FFFFFF);
            clearColor = a.getColor(R.styleable.BlockBoardView_blockBoardClearColor, Color.WHITE);
            trayBackground = a.getColor(R.styleable.BlockBoardView_blockTrayBackground, 0xFF1E2A38);
            blockColors[0] = a.getColor(R.styleable.BlockBoardView_blockColor1, 0xFFF44336);
            blockColors[1] = a.getColor(R.styleable.BlockBoardView_blockColor2, 0xFFFF9800);
            blockColors[2] = a.getColor(R.styleable.BlockBoardView_blockColor3, 0xFFFFEB3B);
            blockColors[3] = a.getColor(R.styleable.BlockBoardView_blockColor4, 0xFF4CAF50);
            blockColors[4] = a.getColor(R.styleable.BlockBoardView_blockColor5, 0xFF00BCD4);
            blockColors[5] = a.getColor(R.styleable.BlockBoardView_blockColor6, 0xFF2196F3);
            blockColors[6] = a.getColor(R.styleable.BlockBoardView_blockColor7, 0xFF3F51B5);
            blockColors[7] = a.getColor(R.styleable.BlockBoardView_blockColor8, 0xFF9C27B0);
            blockColors[8] = a.getColor(R.styleable.BlockBoardView_blockColor9, 0xFFE91E63);
            cornerRadius = a.getDimension(R.styleable.BlockBoardView_blockCornerRadius, 6 * getResources().getDisplayMetrics().density);
        } finally {
            a.recycle();
        }
        try {
            paletteShift = SelfSharedPref.getPaletterIndex() * 2;
        } catch (Exception e) {
            paletteShift = 0;
        }
        strokePaint.setColor(cellStroke);
    }

    public void setBlockPuzzleActivity(BlockPuzzleActivity blockPuzzleActivity) {
        this.blockPuzzleActivity = blockPuzzleActivity;
        if (laidOut) {
            layoutTray();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutBoard(w, h);
    }

    /**
     * The board takes the width less a margin, but leaves at least a third of the height for the
     * tray.
     */
    public final void layoutBoard(int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        float margin = w / 20f;
        boardSize = Math.min(w - 2 * margin, h * 0.66f - margin);
        cellSize = boardSize / BlockPuzzleActivity.BOARD_SIZE;
        boardLeft = (w - boardSize) / 2f;
        boardTop = margin;
        trayTop = boardTop + boardSize + margin;
        trayHeight = Math.max(cellSize, h - trayTop - margin / 2f);
        slotWidth = w / 3f;
        trayCellSize = cellSize * TRAY_SCALE;
        laidOut = true;
        layoutTray();
    }

    /**
     * Centres each offered piece in its tray slot and stores that corner as its home
     * (modelXInit/modelYInit); pieces not being dragged are sent home.
     */
    public final void layoutTray() {
        BlockPuzzleActivity activity = blockPuzzleActivity;
        if (!laidOut || activity == null) {
            return;
        }
        float[] xInit = activity.getModelXInit();
        float[] yInit = activity.getModelYInit();
        float[] x = activity.getModelX();
        float[] y = activity.getModelY();
        if (xInit == null || yInit == null || x == null || y == null) {
            return;
        }
        for (int i = 0; i < BlockPuzzleActivity.MODELS_OFFERED && i < xInit.length && i < yInit.length; i++) {
            int[][] model = activity.getOfferedModel(i);
            int rows = BlockPuzzleActivity.modelRows(model);
            int cols = BlockPuzzleActivity.modelCols(model);
            xInit[i] = slotWidth * i + (slotWidth - cols * trayCellSize) / 2f;
            yInit[i] = trayTop + (trayHeight - rows * trayCellSize) / 2f;
            if (i != activity.dragIndex && i < x.length && i < y.length) {
                x[i] = xInit[i];
                y[i] = yInit[i];
            }
        }
    }

    /**
     * The board cell under a dragged piece whose top-left corner is at (x, y): the nearest cell
     * corner, so a piece snaps when it is within half a cell.
     */
    public int rowAt(float y) {
        if (cellSize <= 0) {
            return -1;
        }
        return Math.round((y - boardTop) / cellSize);
    }

    public int colAt(float x) {
        if (cellSize <= 0) {
            return -1;
        }
        return Math.round((x - boardLeft) / cellSize);
    }

    public int colorFor(int value) {
        if (value <= 0) {
            return cellColor;
        }
        return blockColors[(value - 1 + paletteShift) % blockColors.length];
    }

    @Override
    public void onDraw(Canvas canvas) {
        BlockPuzzleActivity activity = blockPuzzleActivity;
        if (!laidOut || activity == null) {
            return;
        }
        int[][] cards = activity.getCards();
        int[][] temps = activity.getTemps();
        int[][] eliminate = activity.getEliminate();
        if (cards == null) {
            return;
        }

        // board
        float pad = cellSize / 10f;
        rect.set(boardLeft - pad, boardTop - pad, boardLeft + boardSize + pad, boardTop + boardSize + pad);
        paint.setColor(boardBackground);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        float gap = cellSize / 16f;
        strokePaint.setStrokeWidth(Math.max(1f, gap / 2f));
        for (int r = 0; r < cards.length; r++) {
            for (int c = 0; c < cards[r].length; c++) {
                float left = boardLeft + c * cellSize;
                float top = boardTop + r * cellSize;
                rect.set(left + gap, top + gap, left + cellSize - gap, top + cellSize - gap);
                paint.setColor(colorFor(cards[r][c]));
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
                if (temps != null && r < temps.length && c < temps[r].length && temps[r][c] != 0) {
                    paint.setColor(previewColor);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                }
                if (eliminate != null && r < eliminate.length && c < eliminate[r].length && eliminate[r][c] != 0) {
                    paint.setColor(clearColor);
                    paint.setAlpha(110);
                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    paint.setAlpha(255);
                }
            }
        }

        // tray
        rect.set(0, trayTop, getWidth(), trayTop + trayHeight);
        paint.setColor(trayBackground);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        int[] modelFree = activity.getModelFree();
        float[] x = activity.getModelX();
        float[] y = activity.getModelY();
        float[] xInit = activity.getModelXInit();
        float[] yInit = activity.getModelYInit();
        int dragged = -1;
        for (int i = 0; i < BlockPuzzleActivity.MODELS_OFFERED; i++) {
            if (modelFree == null || i >= modelFree.length || modelFree[i] != 0) {
                continue;
            }
            if (i == activity.dragIndex) {
                dragged = i;
                continue;
            }
            if (xInit != null && yInit != null && i < xInit.length && i < yInit.length) {
                drawModel(canvas, activity.getOfferedModel(i), xInit[i], yInit[i], trayCellSize);
            }
        }
        // The dragged piece is drawn last, above everything.
        if (dragged >= 0 && x != null && y != null && dragged < x.length && dragged < y.length) {
            drawModel(canvas, activity.getOfferedModel(dragged), x[dragged], y[dragged], cellSize);
        }
    }

    public final void drawModel(Canvas canvas, int[][] model, float left, float top, float size) {
        if (model == null) {
            return;
        }
        float gap = size / 16f;
        for (int r = 0; r < model.length; r++) {
            for (int c = 0; c < model[r].length; c++) {
                if (model[r][c] == 0) {
                    continue;
                }
                float l = left + c * size;
                float t = top + r * size;
                rect.set(l + gap, t + gap, l + size - gap, t + size - gap);
                paint.setColor(colorFor(model[r][c]));
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, strokePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        BlockPuzzleActivity activity = blockPuzzleActivity;
        if (activity == null || !laidOut) {
            return true;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (y >= trayTop && slotWidth > 0) {
                    int index = Math.min(BlockPuzzleActivity.MODELS_OFFERED - 1, Math.max(0, (int) (x / slotWidth)));
                    if (activity.pickModel(index)) {
                        int[][] model = activity.getOfferedModel(index);
                        // The finger holds the piece by its bottom middle, one cell below it, so
                        // the piece stays visible while dragged.
                        touchOffsetX = BlockPuzzleActivity.modelCols(model) * cellSize / 2f;
                        touchOffsetY = BlockPuzzleActivity.modelRows(model) * cellSize + cellSize;
                        activity.moveModel(x - touchOffsetX, y - touchOffsetY);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (activity.dragIndex >= 0) {
                    activity.moveModel(x - touchOffsetX, y - touchOffsetY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (activity.dragIndex >= 0) {
                    activity.moveModel(x - touchOffsetX, y - touchOffsetY);
                    activity.dropModel();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (activity.dragIndex >= 0) {
                    activity.cancelDrag();
                }
                break;
        }
        // Always true so that MOVE and UP events keep arriving.
        return true;
    }
}
