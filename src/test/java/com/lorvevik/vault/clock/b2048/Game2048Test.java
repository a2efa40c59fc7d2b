package com.lorvevik.vault.clock.b2048;

import static com.lorvevik.vault.clock.b2048.GameSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogBlockTheme;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Game2048Test {

    @Before
    public void setUp() {
        GameSupport.fresh();
    }

    /** Lays out the 4x4 board from rows of values (row by row, as the player sees it). */
    static void board(Activity2048 game, int[][] rows) {
        ModelBlock2048 model = game.model2048;
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length; x++)
                model.setFieldTileValue(x, y, rows[y][x]);
        game.updateView2048(false);
    }

    static void swipeLeft(Activity2048 game) {
        FieldDrawable f = game.field2048;
        float y = f.fieldStartY + 2 * f.tileSize;
        GameSupport.swipe(game.view2048, f.fieldStartX + 3.5f * f.tileSize, y, f.fieldStartX + f.tileSize / 2, y);
        GameSupport.draw(game.view2048, 60);
    }

    @Test
    public void swipeMergesUndoPauseFieldSizesPaletteAndTheGameComesBack() throws Exception {
        ActivityHome home = GameSupport.home();
        ActivityController<Activity2048> controller = GameSupport.open(home, R.id.game2048, Activity2048.class);
        Activity2048 game = controller.get();
        GameSupport.closeIntro(game);
        board(game, new int[][]{{2, 2, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});

        swipeLeft(game);
        ModelBlock2048 model = game.model2048;
        assertEquals(4, model.getFieldTileValue(0, 0));
        assertEquals(4, game.field2048.score);
        assertEquals(4, game.field2048.record);

        FieldDrawable f = game.field2048;
        GameSupport.tap(game.view2048, f.undoPositionX + 2, f.undoPositionY + 2);
        assertEquals(2, model.getFieldTileValue(0, 0));
        assertEquals(2, model.getFieldTileValue(1, 0));

        // pause: 5x5 is a game of its own, and 4x4 comes back as it was
        GameSupport.tap(game.view2048, f.pausePositionX + 2, f.pausePositionY + 2);
        assertTrue(GameSupport.dialog(game) instanceof Pause2048Dialog);
        click(game, R.id.fieldTypeButton);
        click(game, R.id.Field5x5);
        assertEquals(5, game.model2048.getFieldSize());
        f = game.field2048;
        GameSupport.tap(game.view2048, f.pausePositionX + 2, f.pausePositionY + 2);
        click(game, R.id.fieldTypeButton);
        click(game, R.id.Field4x4);
        assertEquals(4, model.getFieldSize());
        assertEquals(2, model.getFieldTileValue(1, 0));

        // palette
        f = game.field2048;
        GameSupport.tap(game.view2048, f.pausePositionX + 2, f.pausePositionY + 2);
        click(game, R.id.paletteButton);
        assertTrue(GameSupport.dialog(game) instanceof DialogBlockTheme);
        GameSupport.dialog(game).getView().findViewById(R.id.radioButton3).performClick();
        assertEquals(game.getResources().getIntArray(R.array.block2048Palette3)[0], game.field2048.currentPalette[0]);
        click(game, R.id.buttonThemeOk);

        // leaving saves the game; the tile opens it again
        controller.pause().stop().destroy();
        Activity2048 again = GameSupport.open(home, R.id.game2048, Activity2048.class).get();
        assertEquals(2, again.model2048.getFieldTileValue(0, 0));
        assertEquals(2, again.model2048.getFieldTileValue(1, 0));
        assertEquals(4, again.model2048.getRecord());
    }

    @Test
    public void mergesOncePerMoveTowardsTheSwipeAndUndoGoesBackOneStepOnly() {
        ModelBlock2048 model = new ModelBlock2048();
        model.createField(TypeField.Field4x4);
        model.startGame();
        int[][] rows = {{2, 2, 2, 2}, {2, 2, 4, 0}, {4, 0, 0, 4}, {2, 4, 8, 16}};
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                model.setFieldTileValue(x, y, rows[y][x]);
        model.moveLeft();
        assertEquals(20, model.getScore());
        int[][] left = {{4, 4}, {4, 4}, {8}, {2, 4, 8, 16}};
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < left[y].length; x++)
                assertEquals("cell " + x + "," + y, left[y][x], model.getFieldTileValue(x, y));
        assertTrue(model.undo());
        assertEquals(0, model.getScore());
        assertEquals(2, model.getFieldTileValue(3, 0));
        assertEquals(0, model.getFieldTileValue(3, 1));
        assertFalse(model.undo());

        model.clearField();
        model.setFieldTileValue(0, 0, 2);
        model.setFieldTileValue(1, 0, 2);
        model.setFieldTileValue(2, 0, 2);
        model.moveRight();
        assertEquals(4, model.getFieldTileValue(3, 0));
        assertEquals(2, model.getFieldTileValue(2, 0));

        // a full board that cannot move left but can still merge upwards is not over
        int[][] upwards = {{2, 4, 2, 4}, {2, 8, 4, 2}, {4, 2, 8, 4}, {2, 4, 2, 8}};
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                model.setFieldTileValue(x, y, upwards[y][x]);
        model.moveLeft();
        assertFalse(model.isGameOver());
    }

    @Test
    public void aFullBoardEndsTheGameReviveFreesFourCellsAndCancelPaysTheScoreAndStartsAgain() throws Exception {
        ActivityController<Activity2048> controller = GameSupport.open(GameSupport.home(), R.id.game2048, Activity2048.class);
        Activity2048 game = controller.get();
        GameSupport.closeIntro(game);
        int[][] full = {{2, 4, 2, 4}, {4, 2, 4, 2}, {2, 4, 2, 4}, {4, 2, 4, 8}};
        game.model2048.setScore(120);
        board(game, full);
        swipeLeft(game);
        assertTrue(game.model2048.isGameOver());
        assertTrue(GameSupport.dialog(game) instanceof Revive2048Dialog);
        click(game, R.id.reviveButton);
        assertFalse(game.model2048.isGameOver());
        int empty = 0;
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                if (game.model2048.getFieldTileValue(x, y) == 0) empty++;
        assertEquals(4, empty);
        assertEquals(8, game.model2048.getFieldTileValue(3, 3));

        board(game, full);
        swipeLeft(game);
        // the app goes to the background and comes back with the dialog still up
        controller.pause().saveInstanceState(new android.os.Bundle()).stop().start().resume();
        click(game, R.id.cancelButton);
        GameSupport.takeCoins(game, 120);
        SelectionGames games = SelectionGames.getInstance();
        assertEquals(120, GameSupport.coins(games.BLOCK_2048_DAILY_COINS));
        assertEquals(120, GameSupport.coins(games.TOTAL_COINS));
        assertEquals(0, game.model2048.getScore());
        assertFalse(game.model2048.isGameOver());
    }

    @Test
    public void coinsStopAtFiveHundredADayAndAtTheCapExitLeavesWithTheGameKept() throws Exception {
        ActivityHome home = GameSupport.home();
        ActivityController<Activity2048> controller = GameSupport.open(home, R.id.game2048, Activity2048.class);
        Activity2048 game = controller.get();
        GameSupport.closeIntro(game);
        SelectionGames games = SelectionGames.getInstance();
        games.AddGameValue(games.BLOCK_2048_DAILY_COINS, 450, GameSupport.coinsDate(games.BLOCK_2048_DAILY_COINS));
        game.model2048.setScore(100);
        game.updateView2048(false);
        FieldDrawable f = game.field2048;
        GameSupport.tap(game.view2048, f.exitPositionX + 2, f.exitPositionY + 2);
        GameSupport.takeCoins(game, 50);
        assertEquals(500, GameSupport.coins(games.BLOCK_2048_DAILY_COINS));
        assertTrue(game.isFinishing());

        controller.pause().stop().destroy();
        controller = GameSupport.open(home, R.id.game2048, Activity2048.class);
        game = controller.get();
        game.model2048.setScore(64);
        board(game, new int[][]{{8, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}});
        f = game.field2048;
        GameSupport.tap(game.view2048, f.exitPositionX + 2, f.exitPositionY + 2);
        assertTrue(game.isFinishing());
        assertEquals(null, game.getSupportFragmentManager().findFragmentByTag("dialogWarning"));
        controller.pause().stop().destroy();
        assertEquals(64, game.getSharedPreferences("2048", 0).getInt("scoreField4x4", 0));
    }
}
