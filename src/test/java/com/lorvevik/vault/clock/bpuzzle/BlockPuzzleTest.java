package com.lorvevik.vault.clock.bpuzzle;

import static com.lorvevik.vault.clock.b2048.GameSupport.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.b2048.GameSupport;
import com.lorvevik.vault.clock.b2048.Pause2048Dialog;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BlockPuzzleTest {

    @Before
    public void setUp() {
        GameSupport.fresh();
    }

    /**
     * Drags piece index from the centre of its tray slot until its top-left corner is over
     * (row, col), and lets go: the finger holds a piece one cell below its bottom middle.
     */
    static void drag(BlockPuzzleActivity game, int index, int row, int col) {
        BlockBoardView board = game.blockBoardView;
        PointF from = new PointF(board.slotWidth * index + board.slotWidth / 2f, board.trayTop + board.trayHeight / 2f);
        int[][] model = game.getOfferedModel(index);
        float size = board.cellSize;
        PointF to = new PointF(board.boardLeft + col * size + BlockPuzzleActivity.modelCols(model) * size / 2f,
                board.boardTop + row * size + BlockPuzzleActivity.modelRows(model) * size + size);
        GameSupport.touch(board, MotionEvent.ACTION_DOWN, from.x, from.y);
        GameSupport.touch(board, MotionEvent.ACTION_MOVE, (from.x + to.x) / 2, (from.y + to.y) / 2);
        GameSupport.touch(board, MotionEvent.ACTION_MOVE, to.x, to.y);
        GameSupport.touch(board, MotionEvent.ACTION_UP, to.x, to.y);
    }

    @Test
    public void aDraggedPieceCompletesARowWhichClearsAndScoresAndTheGameComesBack() throws Exception {
        ActivityHome home = GameSupport.home();
        ActivityController<BlockPuzzleActivity> controller = GameSupport.open(home, R.id.gameBlockPuzzle, BlockPuzzleActivity.class);
        BlockPuzzleActivity game = controller.get();
        GameSupport.closeIntro(game);
        for (int c = 0; c < 6; c++) game.cards[7][c] = 5;
        game.cards[6][0] = 3;
        game.modelOne = new int[][]{{2, 2}};
        game.blockBoardView.layoutTray();

        drag(game, 0, 7, 6);
        assertArrayEquals(new int[8], game.cards[7]);
        assertEquals(3, game.cards[6][0]);
        assertEquals(12, game.score);
        assertEquals("12", ((TextView) game.findViewById(R.id.scoreNumber)).getText().toString());
        assertEquals(1, game.modelFree[0]);

        // a piece dropped where it does not fit goes back to the tray
        game.cards[0][0] = 1;
        game.modelTwo = new int[][]{{4}, {4}};
        drag(game, 1, 0, 0);
        assertEquals(0, game.modelFree[1]);
        assertEquals(game.modelXInit[1], game.modelX[1], 0.01f);

        game.findViewById(R.id.pauseButton).performClick();
        assertTrue(GameSupport.dialog(game) instanceof Pause2048Dialog);
        assertEquals(View.GONE, GameSupport.dialog(game).getView().findViewById(R.id.fieldTypeButton).getVisibility());
        click(game, R.id.continueButton);

        controller.pause().stop().destroy();
        game = GameSupport.open(home, R.id.gameBlockPuzzle, BlockPuzzleActivity.class).get();
        assertEquals(3, game.cards[6][0]);
        assertEquals(1, game.cards[0][0]);
        assertEquals(12, game.score);
        assertEquals(1, game.modelFree[0]);
        assertArrayEquals(new int[][]{{4}, {4}}, game.modelTwo);
    }

    @Test
    public void fittingNeedsEmptyCellsInsideTheBoardForEveryBlockOfThePiece() {
        int[][] board = new int[8][8];
        board[0][1] = 1;
        int[][] corner = {{0, 8}, {8, 8}};
        assertFalse(BlockPuzzleActivity.canPlace(board, corner, -1, 0));
        assertFalse(BlockPuzzleActivity.canPlace(board, corner, 0, 0));
        assertTrue(BlockPuzzleActivity.canPlace(board, new int[][]{{8, 0}, {8, 8}}, 0, 0));
        assertFalse(BlockPuzzleActivity.canPlace(board, corner, 6, 7));
        assertTrue(BlockPuzzleActivity.canPlace(board, corner, 6, 6));
        for (int[] row : board) java.util.Arrays.fill(row, 1);
        board[3][4] = 0;
        assertTrue(BlockPuzzleActivity.fitsAnywhere(board, new int[][]{{1}}));
        assertFalse(BlockPuzzleActivity.fitsAnywhere(board, new int[][]{{2, 2}}));
    }

    @Test
    public void rowsAndColumnsClearTogetherAndScoreByTheSquareOfTheLines() {
        int[][] board = new int[8][8];
        for (int i = 0; i < 8; i++) {
            board[2][i] = 1;
            board[i][5] = 1;
        }
        board[7][0] = 4;
        int[][] mask = new int[8][8];
        assertEquals(2, BlockPuzzleActivity.markFullLines(board, mask));
        assertEquals(1, mask[2][0]);
        assertEquals(1, mask[7][5]);
        assertEquals(0, mask[7][0]);
        assertEquals(40, BlockPuzzleActivity.scoreForLines(2));
    }

    @Test
    public void noPieceFittingEndsTheGameReviveEmptiesTheCentreAndCancelPaysTheScore() throws Exception {
        BlockPuzzleActivity game = GameSupport.open(GameSupport.home(), R.id.gameBlockPuzzle, BlockPuzzleActivity.class).get();
        GameSupport.closeIntro(game);
        for (int r = 0; r < 8; r++)
            for (int c = 0; c < 8; c++)
                game.cards[r][c] = (r + c) % 2 == 0 ? 0 : 6;
        game.cards[0][0] = 6;
        game.cards[0][1] = 0;
        game.modelOne = new int[][]{{1}};
        game.modelTwo = new int[][]{{2, 2}};
        game.modelThree = new int[][]{{2}, {2}};
        game.score = 25;
        game.blockBoardView.layoutTray();
        assertFalse(game.isGameOver());

        drag(game, 0, 0, 1);
        assertTrue(game.isGameOver());
        GameSupport.draw(game.blockBoardView, 1);
        assertTrue(GameSupport.dialog(game) instanceof BlockReviveDialog);
        click(game, R.id.reviveButton);
        for (int r = 1; r < 6; r++)
            for (int c = 1; c < 6; c++)
                assertEquals(0, game.cards[r][c]);
        assertFalse(game.isGameOver());

        game.cards[3][3] = 1; game.cards[3][4] = 1; game.cards[4][3] = 1; game.cards[4][4] = 1;
        for (int r = 1; r < 6; r++)
            for (int c = 1; c < 6; c++)
                game.cards[r][c] = (r + c) % 2 == 0 ? 0 : 6;
        game.updateViews();
        assertTrue(game.isGameOver());
        click(game, R.id.cancelButton);
        GameSupport.takeCoins(game, 26);
        assertEquals(26, GameSupport.coins(SelectionGames.getInstance().BLOCK_DAILY_COINS));
        assertEquals(0, game.score);
        assertFalse(game.isGameOver());
    }
}
