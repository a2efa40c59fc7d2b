package com.lorvevik.vault.clock.b2048;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberModel;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogPlayBlockGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import androidx.appcompat.app.AppCompatActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.util.concurrent.TimeUnit;

/** Opens the games from the vault home and plays them through their views and dialogs. */
public final class GameSupport {
    private GameSupport() {
    }

    /** What survives between tests in one JVM: the database, the preferences, the shared models, the ads. */
    public static void fresh() {
        VaultTestSupport.freshVault();
        SelectionGames.instance = null;
        ModelBlock2048.instance = null;
        DropNumberModel.instance = null;
        AdsManager.instance = null;
        // The shadow clock starts in 1970 but TrueTime's stand-in reads the device clock: one day for both,
        // so that the daily coins are kept between two games of the same day.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    public static ActivityHome home() throws Exception {
        return VaultTestSupport.openVault(ActivityHome.class);
    }

    /** Taps the game's tile on the vault home and starts the screen it opens, keeping its controller. */
    public static <T extends Activity> ActivityController<T> open(ActivityHome home, int tile, Class<T> type) {
        home.findViewById(tile).performClick();
        VaultTestSupport.frame();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ShadowChoreographer.setPaused(true);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        VaultTestSupport.frame();
        return controller;
    }

    /** The intro of a block game (first start of the day): checks it is there and closes it with Play. */
    public static void closeIntro(AppCompatActivity activity) {
        DialogPlayBlockGames intro = (DialogPlayBlockGames) activity.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        intro.dialog.findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();
    }

    /** The coins dialog: checks the shown amount and takes the coins. */
    public static void takeCoins(AppCompatActivity activity, int shown) {
        VaultTestSupport.frame();
        // online: the coins dialog pays only with a connection
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        DialogWinCoins win = (DialogWinCoins) activity.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertEquals("+" + shown, ((android.widget.TextView) win.dialog.findViewById(R.id.coinsQuantity)).getText().toString());
        win.dialog.findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();
    }

    public static int coins(String name) {
        SelectionGames games = SelectionGames.getInstance();
        return games.getGameValue(games.getValueByName(name));
    }

    public static String coinsDate(String name) {
        SelectionGames games = SelectionGames.getInstance();
        return games.getGameDate(games.getValueByName(name));
    }

    /** The newest dialog shown through the platform fragment manager (pause, revive, field size, palette). */
    public static android.app.DialogFragment dialog(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        return (android.app.DialogFragment) activity.getFragmentManager().findFragmentByTag("");
    }

    /** Clicks a button of the newest platform dialog. */
    public static void click(Activity activity, int id) {
        dialog(activity).getView().findViewById(id).performClick();
        VaultTestSupport.frame();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    public static void swipe(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Draws the view frame after frame, as the screen would, so that its animations run. */
    public static void draw(View view, int frames) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < frames; i++) {
            view.draw(canvas);
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            // Drop Number's falling block moves by the wall-clock time between two frames.
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
