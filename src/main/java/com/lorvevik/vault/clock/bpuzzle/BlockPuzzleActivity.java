package com.lorvevik.vault.clock.bpuzzle;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdView;
import com.instacart.library.truetime.TrueTime;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_base.ActivityBase;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.FirebaseEvents;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.app_utils.TimeLookup;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.b2048.Pause2048Dialog;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogBlockTheme;
import com.lorvevik.vault.clock.dialog_fragment.DialogPlayBlockGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.models.GamesModel;

import java.io.IOException;
import java.util.Date;
import java.util.Random;

/**
 * Block puzzle: three offered pieces are dragged from the tray onto an 8 x 8 board; full rows and
 * columns clear. The game is over when none of the pieces still in the tray fits anywhere.
 *
 * State (saved and restored through BlockPuzzleSnapshot in the "BlockPuzzle" preferences):
 * cards = the board, 0 empty, otherwise the colour (1..9) of the block there; models = the piece
 * catalogue, each piece a matrix of 0 and its colour; random = the catalogue indices of the three
 * offered pieces, whose copies are modelOne, modelTwo and modelThree; modelFree[i] = 1 once piece
 * i was placed (its tray slot is free), 0 while it waits in the tray; count = pieces placed from
 * the current set; modelXInit/modelYInit = the pieces' home corners in the tray, modelX/modelY =
 * their current corners while dragged (view pixels); temps = the preview of the dragged piece on
 * the board; eliminate = the cells of the rows and columns that the preview would complete.
 *
 * Scoring: one point per block placed, and 10 * n * n for n lines cleared at once.
 */
public class BlockPuzzleActivity extends ActivityBase implements DialogBlockTheme.ThemeChangeListener {

    public static final int BOARD_SIZE = 8;
    public static final int MODELS_OFFERED = 3;
    public static final int DAILY_COINS_CAP = 500;

    public final String SP_NAME = "BlockPuzzle";
    public String TAG = BlockPuzzleActivity.class.getCanonicalName();

    public int scoreHigh;
    public int score;
    public int count;
    public int[][][] models = createModels();
    public int[] random = new int[MODELS_OFFERED];
    public int[] modelFree = new int[MODELS_OFFERED];
    public float[] modelX = new float[MODELS_OFFERED];
    public float[] modelY = new float[MODELS_OFFERED];
    public float[] modelXInit = new float[MODELS_OFFERED];
    public float[] modelYInit = new float[MODELS_OFFERED];
    public int[][] cards = new int[BOARD_SIZE][BOARD_SIZE];
    public int[][] temps = new int[BOARD_SIZE][BOARD_SIZE];
    public int[][] eliminate = new int[BOARD_SIZE][BOARD_SIZE];
    public int[][] modelOne;
    public int[][] modelTwo;
    public int[][] modelThree;

    /**
     * The piece being dragged, or -1; previewRow/previewCol is where it would land, -1 when it
     * does not fit where it is.
     */
    public int dragIndex = -1;
    public int previewRow = -1;
    public int previewCol = -1;

    public final Random randomGenerator = new Random();

    public BlockBoardView blockBoardView;
    public TextView scoreText;
    public TextView recordText;
    public TextView coinsCount;
    public int coins = 0;

    public boolean pauseDialogShown;
    public boolean reviveDialogShown;
    public boolean themeDialogShown;
    public boolean layoutUpdate = false;
    public boolean isfinish = false;

    public SharedPreferences sharedPreferences;
    public TrackSessionTime trackingSessionTime;
    public Handler dialogDismissHandler;

    public SoundPool soundPool;
    public int soundPutId, soundNewId, soundClearId, soundWinId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        SelfSharedPref.setThemeFromPreferences(this);

        newGame();
        loadModelSnapshot();

        initGameView();

        trackingSessionTime = new TrackSessionTime();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdsManager.getInstance(this).tryToLoadAd();
        // Before any reset(), because it creates dialogDismissHandler, which the win-coins dialog
        // is given.
        checkDailyCoins();
        setUpBanner();
    }

    /**
     * Also rerun on theme changes: setContentView replaces every view, so the board view takes
     * the new theme's colours.
     */
    public final void initGameView() {
        layoutUpdate = true;
        setContentView(R.layout.activity_block_puzzle);
        scoreText = findViewById(R.id.scoreNumber);
        recordText = findViewById(R.id.recordNumber);
        coinsCount = findViewById(R.id.coinsCount);
        blockBoardView = findViewById(R.id.blockBoardView);
        if (blockBoardView != null) {
            blockBoardView.setBlockPuzzleActivity(this);
        }
        updateViews();
    }

    /*------------------------------------------------------------------------------------------*/
    /* Game logic: plain methods working on the fields above; they touch no view when none exists. */

    /**
     * The piece catalogue. Each piece is a rectangular matrix holding 0 or its colour (1..9).
     */
    public static int[][][] createModels() {
        return new int[][][]{
                {{1}},
                {{2, 2}},
                {{2}, {2}},
                {{3, 3, 3}},
                {{3}, {3}, {3}},
                {{4, 4, 4, 4}},
                {{4}, {4}, {4}, {4}},
                {{5, 5, 5, 5, 5}},
                {{5}, {5}, {5}, {5}, {5}},
                {{6, 6}, {6, 6}},
                {{7, 7, 7}, {7, 7, 7}, {7, 7, 7}},
                {{6, 6, 6}, {6, 6, 6}},
                {{6, 6}, {6, 6}, {6, 6}},
                {{8, 0}, {8, 8}},
                {{0, 8}, {8, 8}},
                {{8, 8}, {8, 0}},
                {{8, 8}, {0, 8}},
                {{9, 0, 0}, {9, 0, 0}, {9, 9, 9}},
                {{0, 0, 9}, {0, 0, 9}, {9, 9, 9}},
                {{9, 9, 9}, {9, 0, 0}, {9, 0, 0}},
                {{9, 9, 9}, {0, 0, 9}, {0, 0, 9}},
                {{1, 1, 1}, {0, 1, 0}},
                {{0, 1, 0}, {1, 1, 1}},
                {{1, 0}, {1, 1}, {1, 0}},
                {{0, 1}, {1, 1}, {0, 1}},
                {{0, 4, 4}, {4, 4, 0}},
                {{4, 4, 0}, {0, 4, 4}},
                {{4, 0}, {4, 4}, {0, 4}},
                {{0, 4}, {4, 4}, {4, 0}},
        };
    }

    public static int modelRows(int[][] model) {
        return model == null ? 0 : model.length;
    }

    public static int modelCols(int[][] model) {
        return (model == null || model.length == 0) ? 0 : model[0].length;
    }

    public static int modelBlocks(int[][] model) {
        int blocks = 0;
        if (model != null) {
            for (int[] row : model) {
                for (int v : row) {
                    if (v != 0) {
                        blocks++;
                    }
                }
            }
        }
        return blocks;
    }

    public static int[][] copyModel(int[][] model) {
        if (model == null) {
            return null;
        }
        int[][] copy = new int[model.length][];
        for (int r = 0; r < model.length; r++) {
            copy[r] = model[r].clone();
        }
        return copy;
    }

    /**
     * True when every block of the model, with its top-left corner on (row, col), lands on an
     * empty cell inside the board.
     */
    public static boolean canPlace(int[][] board, int[][] model, int row, int col) {
        if (board == null || model == null || modelBlocks(model) == 0) {
            return false;
        }
        for (int r = 0; r < model.length; r++) {
            for (int c = 0; c < model[r].length; c++) {
                if (model[r][c] == 0) {
                    continue;
                }
                int br = row + r;
                int bc = col + c;
                if (br < 0 || br >= board.length || bc < 0 || bc >= board[br].length) {
                    return false;
                }
                if (board[br][bc] != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean fitsAnywhere(int[][] board, int[][] model) {
        if (board == null) {
            return false;
        }
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                if (canPlace(board, model, row, col)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Marks with 1 in mask every cell of each full row and full column of board (mask is cleared
     * first) and returns how many lines are full.
     */
    public static int markFullLines(int[][] board, int[][] mask) {
        int size = board.length;
        for (int[] row : mask) {
            java.util.Arrays.fill(row, 0);
        }
        int lines = 0;
        for (int r = 0; r < size; r++) {
            boolean full = true;
            for (int c = 0; c < board[r].length; c++) {
                if (board[r][c] == 0) {
                    full = false;
                    break;
                }
            }
            if (full) {
                lines++;
                for (int c = 0; c < board[r].length; c++) {
                    mask[r][c] = 1;
                }
            }
        }
        int cols = size == 0 ? 0 : board[0].length;
        for (int c = 0; c < cols; c++) {
            boolean full = true;
            for (int r = 0; r < size; r++) {
                if (board[r][c] == 0) {
                    full = false;
                    break;
                }
            }
            if (full) {
                lines++;
                for (int r = 0; r < size; r++) {
                    mask[r][c] = 1;
                }
            }
        }
        return lines;
    }

    public static int scoreForLines(int lines) {
        return 10 * lines * lines;
    }

    /**
     * Piece 0, 1 or 2 of the current set (modelOne, modelTwo, modelThree).
     */
    public int[][] getOfferedModel(int index) {
        switch (index) {
            case 0:
                return modelOne;
            case 1:
                return modelTwo;
            case 2:
                return modelThree;
        }
        return null;
    }

    public boolean isModelAvailable(int index) {
        return index >= 0 && index < MODELS_OFFERED && modelFree != null && index < modelFree.length
                && modelFree[index] == 0 && getOfferedModel(index) != null;
    }

    /**
     * True when piece index is still in the tray and fits with its top-left corner on (row, col).
     */
    public boolean canPlaceModel(int index, int row, int col) {
        return isModelAvailable(index) && canPlace(cards, getOfferedModel(index), row, col);
    }

    /**
     * Places piece index with its top-left corner on board cell (row, col): writes its blocks to
     * cards, scores a point per block, marks it used, clears full rows and columns (scoring
     * them), raises the record, and deals a new set when all three are used. Returns false and
     * changes nothing when it does not fit.
     */
    public boolean placeModel(int index, int row, int col) {
        if (!canPlaceModel(index, row, col)) {
            return false;
        }
        int[][] model = getOfferedModel(index);
        for (int r = 0; r < model.length; r++) {
            for (int c = 0; c < model[r].length; c++) {
                if (model[r][c] != 0) {
                    cards[row + r][col + c] = model[r][c];
                }
            }
        }
        score += modelBlocks(model);
        modelFree[index] = 1;
        count++;
        clearPreview();
        playSound(soundPutId);

        int lines = clearFullLines();
        if (lines > 0) {
            score += scoreForLines(lines);
            playSound(soundClearId);
        }
        if (score > scoreHigh) {
            scoreHigh = score;
        }

        if (count >= MODELS_OFFERED) {
            newModels();
            playSound(soundNewId);
        }
        return true;
    }

    /**
     * Empties every full row and column of the board; returns the number of lines cleared.
     */
    public int clearFullLines() {
        int lines = markFullLines(cards, eliminate);
        if (lines > 0) {
            for (int r = 0; r < cards.length; r++) {
                for (int c = 0; c < cards[r].length; c++) {
                    if (eliminate[r][c] != 0) {
                        cards[r][c] = 0;
                    }
                }
            }
        }
        for (int[] row : eliminate) {
            java.util.Arrays.fill(row, 0);
        }
        return lines;
    }

    /**
     * Game over when no piece still in the tray fits anywhere on the board.
     */
    public boolean isGameOver() {
        boolean anyLeft = false;
        for (int i = 0; i < MODELS_OFFERED; i++) {
            if (!isModelAvailable(i)) {
                continue;
            }
            anyLeft = true;
            if (fitsAnywhere(cards, getOfferedModel(i))) {
                return false;
            }
        }
        return anyLeft;
    }

    /**
     * Deals three new pieces, picked at random from the catalogue.
     */
    public void newModels() {
        if (models == null || models.length == 0) {
            models = createModels();
        }
        for (int i = 0; i < MODELS_OFFERED; i++) {
            random[i] = randomGenerator.nextInt(models.length);
            modelFree[i] = 0;
        }
        modelOne = copyModel(models[random[0]]);
        modelTwo = copyModel(models[random[1]]);
        modelThree = copyModel(models[random[2]]);
        count = 0;
        dragIndex = -1;
        clearPreview();
        if (blockBoardView != null) {
            blockBoardView.layoutTray();
        } else {
            sendModelsHome();
        }
    }

    /**
     * An empty board, score 0 and a new set; the record stays.
     */
    public void newGame() {
        cards = new int[BOARD_SIZE][BOARD_SIZE];
        temps = new int[BOARD_SIZE][BOARD_SIZE];
        eliminate = new int[BOARD_SIZE][BOARD_SIZE];
        if (random == null || random.length != MODELS_OFFERED) random = new int[MODELS_OFFERED];
        if (modelFree == null || modelFree.length != MODELS_OFFERED) modelFree = new int[MODELS_OFFERED];
        if (modelX == null || modelX.length != MODELS_OFFERED) modelX = new float[MODELS_OFFERED];
        if (modelY == null || modelY.length != MODELS_OFFERED) modelY = new float[MODELS_OFFERED];
        if (modelXInit == null || modelXInit.length != MODELS_OFFERED) modelXInit = new float[MODELS_OFFERED];
        if (modelYInit == null || modelYInit.length != MODELS_OFFERED) modelYInit = new float[MODELS_OFFERED];
        score = 0;
        newModels();
    }

    /**
     * Empties the centre 5 x 5 of the board, so that every piece of the catalogue fits again.
     */
    public void revive() {
        int start = (BOARD_SIZE - 5) / 2;
        for (int r = start; r < start + 5; r++) {
            for (int c = start; c < start + 5; c++) {
                cards[r][c] = 0;
            }
        }
        clearPreview();
        dragIndex = -1;
        sendModelsHome();
        updateViews();
    }

    /**
     * Fills temps with piece index as it would land on (row, col) and eliminate with the lines it
     * would complete; both stay empty when it does not fit there. Returns whether it fits.
     */
    public boolean previewModel(int index, int row, int col) {
        clearPreview();
        if (!canPlaceModel(index, row, col)) {
            return false;
        }
        int[][] model = getOfferedModel(index);
        int[][] merged = new int[cards.length][];
        for (int r = 0; r < cards.length; r++) {
            merged[r] = cards[r].clone();
        }
        for (int r = 0; r < model.length; r++) {
            for (int c = 0; c < model[r].length; c++) {
                if (model[r][c] != 0) {
                    temps[row + r][col + c] = model[r][c];
                    merged[row + r][col + c] = model[r][c];
                }
            }
        }
        markFullLines(merged, eliminate);
        previewRow = row;
        previewCol = col;
        return true;
    }

    public void clearPreview() {
        previewRow = -1;
        previewCol = -1;
        if (temps != null) {
            for (int[] row : temps) {
                java.util.Arrays.fill(row, 0);
            }
        }
        if (eliminate != null) {
            for (int[] row : eliminate) {
                java.util.Arrays.fill(row, 0);
            }
        }
    }

    public void sendModelsHome() {
        for (int i = 0; i < MODELS_OFFERED && i < modelX.length && i < modelXInit.length; i++) {
            modelX[i] = modelXInit[i];
            modelY[i] = modelYInit[i];
        }
    }

    /*------------------------------------------------------------------------------------------*/
    /* Dragging: pickModel, then moveModel (view pixels) or previewModel (cells), then dropModel. */

    /**
     * Starts dragging piece index; false when it was already placed.
     */
    public boolean pickModel(int index) {
        if (!isModelAvailable(index)) {
            return false;
        }
        dragIndex = index;
        clearPreview();
        return true;
    }

    /**
     * Moves the dragged piece's top-left corner to (x, y) in board-view pixels and previews it on
     * the board cell nearest to that corner.
     */
    public void moveModel(float x, float y) {
        if (dragIndex < 0) {
            return;
        }
        modelX[dragIndex] = x;
        modelY[dragIndex] = y;
        if (blockBoardView != null) {
            previewModel(dragIndex, blockBoardView.rowAt(y), blockBoardView.colAt(x));
            blockBoardView.invalidate();
        }
    }

    /**
     * Drops the dragged piece where it is previewed, or sends it back to the tray when it does not
     * fit there. Returns whether it was placed.
     */
    public boolean dropModel() {
        if (dragIndex < 0) {
            return false;
        }
        int index = dragIndex;
        int row = previewRow;
        int col = previewCol;
        dragIndex = -1;
        boolean placed = row >= 0 && col >= 0 && placeModel(index, row, col);
        clearPreview();
        modelX[index] = modelXInit[index];
        modelY[index] = modelYInit[index];
        updateViews();
        return placed;
    }

    public void cancelDrag() {
        if (dragIndex >= 0) {
            modelX[dragIndex] = modelXInit[dragIndex];
            modelY[dragIndex] = modelYInit[dragIndex];
        }
        dragIndex = -1;
        clearPreview();
        updateViews();
    }

    /*------------------------------------------------------------------------------------------*/
    /* Screen */

    /**
     * Refreshes the labels and the board; on game over shows the revive dialog.
     */
    public void updateViews() {
        if (scoreText != null) {
            scoreText.setText(String.valueOf(score));
        }
        if (recordText != null) {
            recordText.setText(String.valueOf(scoreHigh));
        }
        setCoinsCount();
        if (blockBoardView != null) {
            blockBoardView.invalidate();
            if (isGameOver()) {
                showReviveDialog();
            }
        }
    }

    public void setCoinsCount() {
        if (coinsCount == null) {
            return;
        }
        // Any database failure is ignored and the label keeps its last value.
        try {
            Cursor coincount = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            coins = SelectionGames.getInstance().getGameValue(coincount);
            coinsCount.setText(String.valueOf(coins));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void onExitClick(View view) {
        reset(true);
    }

    public void onPauseClick(View view) {
        showPauseDialog();
    }

    /**
     * Ends the game. Daily coins from this game are capped at 500: the score is paid while it
     * fits under the cap, and the dialog's handler then leaves (isfinish) or starts a new game.
     */
    public final void reset(boolean isfinish) {
        this.isfinish = isfinish;
        int gameCoins;
        try {
            gameCoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS));
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            // Unreadable daily total counts as the cap: no payout, the game resets or leaves.
            gameCoins = DAILY_COINS_CAP;
        }
        if (gameCoins < DAILY_COINS_CAP) {
            int win = score + gameCoins <= DAILY_COINS_CAP ? score : DAILY_COINS_CAP - gameCoins;
            DialogFragment alertDialog = DialogWinCoins.newInstance(R.layout.dialog_win_coins, win, this, dialogDismissHandler);
            alertDialog.setCancelable(false);
            alertDialog.show(getSupportFragmentManager(), "dialogWarning");
            playSound(soundWinId);
        } else {
            if (isfinish) {
                onBackPressed();
            } else {
                newGame();
                updateViews();
            }
        }
    }

    public final void showPauseDialog() {
        if (pauseDialogShown) {
            return;
        }
        pauseDialogShown = true;
        saveModelSnapshot();

        Pause2048Dialog dialog = new Pause2048Dialog();
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseDialogShown = false;
                if (v == null) {
                    hideBottomBar();
                    return;
                }
                switch (v.getId()) {
                    case R.id.resetButton:
                        reset(false);
                        hideBottomBar();
                        break;

                    case R.id.homeButton:
                        reset(true);
                        break;

                    case R.id.paletteButton:
                        showThemeDialog();
                        break;

                    default:
                        hideBottomBar();
                }
            }
        });
        dialog.show(getFragmentManager(), "");
        // This game has a single field size: the pause dialog's field-size button is hidden.
        try {
            getFragmentManager().executePendingTransactions();
            View fieldTypeButton = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.fieldTypeButton);
            if (fieldTypeButton != null) {
                fieldTypeButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }
    }

    public void showThemeDialog() {
        if (themeDialogShown) {
            return;
        }
        themeDialogShown = true;
        new DialogBlockTheme().show(getFragmentManager(), "");
    }

    /**
     * A null view (timeout, back) or the cancel button ends the game through reset.
     */
    public void showReviveDialog() {
        if (reviveDialogShown) {
            return;
        }
        reviveDialogShown = true;

        BlockReviveDialog dialog = new BlockReviveDialog();
        dialog.setBestScore(scoreHigh);
        dialog.setCurrentScore(score);
        dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reviveDialogShown = false;
                if (v != null && v.getId() == R.id.reviveButton) {
                    onReviveButtonClick();
                    hideBottomBar();
                    return;
                }
                reset(false);
                showInterstitial();
                hideBottomBar();
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    /**
     * Revive runs only from the rewarded-ad callback.
     */
    public final void onReviveButtonClick() {
        FirebaseEvents.trackItem("FIREBASE_BLOCK_PUZZLE_REVIVE_CLICK");
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                revive();
            }
        };
        AdsManager.getInstance(this).showRewarded(runnable, false);
    }

    public final void showInterstitial() {
        if (AdsManager.getInstance(this).showInterstitial(null, null, null)) {
            FirebaseEvents.trackItem("FIREBASE_BLOCK_PUZZLE_INTERSTITIAL");
        }
    }

    @Override
    public void onThemeChanged() {
        initGameView();
    }

    @Override
    public void onColorAccentChanged() {
        initGameView();
    }

    /**
     * The banner is rebound only when a theme change rebuilt the layout.
     */
    @Override
    public void onThemeDialogDismiss() {
        themeDialogShown = false;
        hideBottomBar();
        if (layoutUpdate) {
            setUpBanner();
        }
        if (blockBoardView != null) {
            blockBoardView.invalidate();
        }
    }

    public final void hideBottomBar() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void setUpBanner() {
        layoutUpdate = false;
        bannerView = findViewById(R.id.bannerView);
        AdsManager.getInstance(this).checkBanner(bannerView, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadSounds();
        hideBottomBar();
    }

    @Override
    public void onStop() {
        super.onStop();
        // A drag in progress is dropped back to the tray before the state is written.
        if (dragIndex >= 0) {
            cancelDrag();
        }
        saveModelSnapshot();
    }

    @Override
    public void onDestroy() {
        if (trackingSessionTime != null) {
            trackingSessionTime.trackSessionTime(this, "BLOCK_PUZZLE_SESSION_TIME");
        }
        trackingSessionTime = null;
        sharedPreferences = null;
        AdsManager.getInstance(this).onDestroy();
        releaseSounds();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through reset(true) so the daily coins dialog can appear before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reset(true);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*------------------------------------------------------------------------------------------*/
    /* Saved state */

    public final void saveModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new BlockPuzzleSnapshot().save(sharedPreferences, this);
    }

    /**
     * Loads the saved game over the current one; a restored state that does not fit this board
     * (wrong sizes, missing pieces) is replaced by a new game, keeping the scores.
     */
    public final void loadModelSnapshot() {
        if (sharedPreferences == null) {
            sharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
        }
        new BlockPuzzleSnapshot().load(sharedPreferences, this);
        dragIndex = -1;
        if (!isStateValid()) {
            int keepScore = score;
            newGame();
            score = keepScore;
        } else {
            clearPreview();
            sendModelsHome();
        }
    }

    public boolean isStateValid() {
        if (!isBoard(cards) || !isBoard(temps) || !isBoard(eliminate)) {
            return false;
        }
        if (models == null || models.length == 0 || random == null || random.length != MODELS_OFFERED
                || modelFree == null || modelFree.length != MODELS_OFFERED) {
            return false;
        }
        if (modelX == null || modelX.length != MODELS_OFFERED || modelY == null || modelY.length != MODELS_OFFERED
                || modelXInit == null || modelXInit.length != MODELS_OFFERED || modelYInit == null || modelYInit.length != MODELS_OFFERED) {
            return false;
        }
        for (int i = 0; i < MODELS_OFFERED; i++) {
            int[][] model = getOfferedModel(i);
            if (model == null || modelBlocks(model) == 0) {
                return false;
            }
        }
        return true;
    }

    public static boolean isBoard(int[][] board) {
        if (board == null || board.length != BOARD_SIZE) {
            return false;
        }
        for (int[] row : board) {
            if (row == null || row.length != BOARD_SIZE) {
                return false;
            }
        }
        return true;
    }

    /*------------------------------------------------------------------------------------------*/
    /* Daily coins */

    /**
     * When TOTAL_COINS has a row, this game's daily total goes back to 0 once its stored date is
     * not today; on first run both rows are created at 0. Either case shows the intro dialog.
     */
    public final void checkDailyCoins() {
        try {
            Cursor totalCursor = SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS);
            int totalRows = totalCursor.getCount();
            totalCursor.close();
            if (totalRows > 0) {
                GamesModel gamesModel = new GamesModel(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS));
                Date dateOld = TimeUtils.stringToDate(gamesModel.game_wheel_date, TimeUtils.time_format);
                if (!TimeUtils.isDateToday(dateOld.getTime())) {
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    showPlayBlockDialog();
                }
            } else {
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().TOTAL_COINS, 0, TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                showPlayBlockDialog();
            }
        } catch (Exception e) {
            new TimeLookup().execute();
            Log.d(TAG, e.toString());
        }
        // Created after the try, so the handler exists even when the daily check fails.
        dialogDismissHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                try {
                    // arg1 coins go to both the daily and the overall total.
                    int value = message.arg1;
                    int blockCoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().BLOCK_DAILY_COINS));
                    SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().BLOCK_DAILY_COINS, blockCoins + value,
                            TimeUtils.formatTimestamp(TrueTime.now().getTime(), TimeUtils.time_format));
                    int totalCoins = SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(SelectionGames.getInstance().TOTAL_COINS));
                    SelectionGames.getInstance().updateCoins(totalCoins + value);
                    setCoinsCount();
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                // Runs even when the coin update failed, so the game still ends.
                try {
                    if (isfinish) {
                        newGame();
                        onBackPressed();
                    } else {
                        AdsManager.getInstance(BlockPuzzleActivity.this).showInterstitial(new Runnable() {
                            @Override
                            public void run() {
                                newGame();
                                updateViews();
                            }
                        }, "win_coins_dialog", "win_coins_dialog");
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
                return false;
            }
        });
    }

    public void showPlayBlockDialog() {
        DialogFragment alertDialog = DialogPlayBlockGames.newInstance(R.layout.dialog_play_block_win_500coins, this);
        alertDialog.setCancelable(false);
        alertDialog.show(getSupportFragmentManager(), "dialogWarning");
    }

    /*------------------------------------------------------------------------------------------*/
    /* Sounds */

    /**
     * Called on every resume; loads once until releaseSounds.
     */
    public final void loadSounds() {
        if (soundPool != null) {
            return;
        }
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        soundPutId = soundPool.load(this, R.raw.put_figures, 1);
        soundNewId = soundPool.load(this, R.raw.new_figures, 1);
        soundClearId = soundPool.load(this, R.raw.clearrow2, 1);
        try {
            AssetFileDescriptor file = getAssets().openFd(getString(R.string.winning_sound));
            soundWinId = soundPool.load(file, 1);
            file.close();
        } catch (IOException e) {
            Log.d(TAG, e.toString());
        }
    }

    public final void releaseSounds() {
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = null;
    }

    /**
     * Does nothing while the sounds are not loaded.
     */
    public final void playSound(int id) {
        if (soundPool != null && id != 0) {
            soundPool.play(id, 1, 1, 10, 0, 1.0f);
        }
    }

    /*------------------------------------------------------------------------------------------*/

    /**
     * Renders a drawable (vector, XML or bitmap) at widthPx wide, keeping its aspect ratio. Never
     * null: when the drawable cannot be rendered, an empty square bitmap of that width is returned.
     */
    public static Bitmap getBitmap(int drawableRes, int widthPx, Activity activity) {
        int width = Math.max(1, widthPx);
        try {
            Drawable drawable = AppCompatResources.getDrawable(activity, drawableRes);
            if (drawable != null) {
                int iw = drawable.getIntrinsicWidth();
                int ih = drawable.getIntrinsicHeight();
                int height = (iw > 0 && ih > 0) ? Math.max(1, Math.round(width * (float) ih / iw)) : width;
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(canvas);
                return bitmap;
            }
        } catch (Exception e) {
            Log.d(BlockPuzzleActivity.class.getCanonicalName(), e.toString());
        }
        return Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
    }

    /*------------------------------------------------------------------------------------------*/
    /* Getters and setters used by BlockPuzzleSnapshot */

    public int getScoreHigh() {
        return scoreHigh;
    }

    public void setScoreHigh(int scoreHigh) {
        this.scoreHigh = scoreHigh;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int[][][] getModels() {
        return models;
    }

    public void setModels(int[][][] models) {
        this.models = models;
    }

    public int[] getRandom() {
        return random;
    }

    public void setRandom(int[] random) {
        this.random = random;
    }

    public int[] getModelFree() {
        return modelFree;
    }

    public void setModelFree(int[] modelFree) {
        this.modelFree = modelFree;
    }

    public float[] getModelX() {
        return modelX;
    }

    public void setModelX(float[] modelX) {
        this.modelX = modelX;
    }

    public float[] getModelY() {
        return modelY;
    }

    public void setModelY(float[] modelY) {
        this.modelY = modelY;
    }

    public float[] getModelXInit() {
        return modelXInit;
    }

    public void setModelXInit(float[] modelXInit) {
        this.modelXInit = modelXInit;
    }

    public float[] getModelYInit() {
        return modelYInit;
    }

    public void setModelYInit(float[] modelYInit) {
        this.modelYInit = modelYInit;
    }

    public int[][] getCards() {
        return cards;
    }

    public void setCards(int[][] cards) {
        this.cards = cards;
    }

    public int[][] getTemps() {
        return temps;
    }

    public void setTemps(int[][] temps) {
        this.temps = temps;
    }

    public int[][] getEliminate() {
        return eliminate;
    }

    public void setEliminate(int[][] eliminate) {
        this.eliminate = eliminate;
    }

    public int[][] getModelOne() {
        return modelOne;
    }

    public void setModelOne(int[][] modelOne) {
        this.modelOne = modelOne;
    }

    public int[][] getModelTwo() {
        return modelTwo;
    }

    public void setModelTwo(int[][] modelTwo) {
        this.modelTwo = modelTwo;
    }

    public int[][] getModelThree() {
        return modelThree;
    }

    public void setModelThree(int[][] modelThree) {
        this.modelThree = modelThree;
    }
}
