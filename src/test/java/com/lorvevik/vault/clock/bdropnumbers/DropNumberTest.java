package com.lorvevik.vault.clock.bdropnumbers;

import static com.lorvevik.vault.clock.b2048.GameSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.TextView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.b2048.GameSupport;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DropNumberTest {

    @Before
    public void setUp() {
        GameSupport.fresh();
    }

    static float columnX(DropNumberActivityBase game, int column) {
        DrawableFieldDropNumber f = game.fieldDn;
        return f.fieldStartX + f.tileDx * (column + 1) + f.tileSize * column + f.tileSize / 2;
    }

    /** A tap on a column: the falling block moves there on the next frame, the lift drops it. */
    static void tapColumn(DropNumberActivityBase game, int column) {
        float x = columnX(game, column);
        float y = game.fieldDn.fieldStartY + game.fieldDn.tileSize * 3;
        GameSupport.touch(game.viewDropNumber, MotionEvent.ACTION_DOWN, x, y);
        GameSupport.draw(game.viewDropNumber, 1);
        GameSupport.touch(game.viewDropNumber, MotionEvent.ACTION_UP, x, y);
        GameSupport.draw(game.viewDropNumber, 400);
    }

    @Test
    public void aTappedColumnTakesTheBlockWhichMergesWithItsTwinBelowAndTheGameComesBack() throws Exception {
        ActivityHome home = GameSupport.home();
        ActivityController<DropNumberActivityBase> controller = GameSupport.open(home, R.id.gameDropdownBlock, DropNumberActivityBase.class);
        DropNumberActivityBase game = controller.get();
        GameSupport.closeIntro(game);
        DropNumberModel model = game.dropNumberModel;
        int value = model.getMovingTile().getValue();
        model.setFieldTileValue(2, 6, value);
        model.setFieldTileValue(3, 6, 2 * value);

        tapColumn(game, 2);
        assertEquals(4 * value, model.getFieldTileValue(2, 6));
        assertEquals(0, model.getFieldTileValue(3, 6));
        assertEquals(6 * value, model.getScore());
        assertEquals(String.valueOf(6 * value), ((TextView) game.findViewById(R.id.scoreNumber)).getText().toString());
        assertNotNull(model.getMovingTile());
        assertTrue(game.isDropBlockActionDone());

        // pause: continue, palette
        game.findViewById(R.id.pauseButton).performClick();
        assertTrue(GameSupport.dialog(game) instanceof DialogDropNumberPause);
        click(game, R.id.paletteButton);
        GameSupport.dialog(game).getView().findViewById(R.id.radioButton23).performClick();
        click(game, R.id.buttonThemeOk);
        assertFalse(game.isDialogShown());

        controller.pause().stop().destroy();
        DropNumberModel.instance = null;
        game = GameSupport.open(home, R.id.gameDropdownBlock, DropNumberActivityBase.class).get();
        assertEquals(4 * value, game.dropNumberModel.getFieldTileValue(2, 6));
        assertEquals(6 * value, game.dropNumberModel.getScore());
    }

    @Test
    public void aBlockThatCannotEnterEndsTheGameReviveClearsTheTopAndCancelPaysTheScore() throws Exception {
        DropNumberActivityBase game = GameSupport.open(GameSupport.home(), R.id.gameDropdownBlock, DropNumberActivityBase.class).get();
        GameSupport.closeIntro(game);
        DropNumberModel model = game.dropNumberModel;
        int value = model.getMovingTile().getValue();
        int x = model.getMovingTile().getX();
        for (int y = 1; y < 7; y++)
            model.setFieldTileValue(x, y, y % 2 == 0 ? 2 * value : 4 * value);
        model.setScore(30);
        tapColumn(game, x);
        assertTrue(model.isGameOver());
        assertTrue(GameSupport.dialog(game) instanceof DialogDropNumberRevive);
        click(game, R.id.reviveButton);
        GameSupport.draw(game.viewDropNumber, 5);
        assertFalse(model.isGameOver());
        for (int y = 1; y < 4; y++)
            assertEquals(0, model.getFieldTileValue(x, y));
        assertEquals(4 * value, model.getFieldTileValue(x, 5));

        model.setFieldTileValue(x, 1, 8 * value);
        model.setFieldTileValue(x, 2, 2 * value);
        model.setFieldTileValue(x, 3, 4 * value);
        model.setFieldTileValue(x, 4, 2 * value);
        tapColumn(game, x);
        assertTrue(model.isGameOver());
        int score = model.getScore();
        click(game, R.id.cancelButton);
        GameSupport.takeCoins(game, score);
        assertEquals(score, GameSupport.coins(com.lorvevik.vault.clock.database.SelectionGames.getInstance().DROPDOWN_DAILY_COINS));
        assertEquals(0, model.getScore());
        assertFalse(model.isGameOver());
    }
}
