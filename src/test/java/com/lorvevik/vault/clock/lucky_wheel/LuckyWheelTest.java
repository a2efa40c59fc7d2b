package com.lorvevik.vault.clock.lucky_wheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.instacart.library.truetime.TrueTime;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.TimeUtils;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogCheckDay;
import com.lorvevik.vault.clock.dialog_fragment.DialogCheckedDay;
import com.lorvevik.vault.clock.dialog_fragment.DialogNoSpins;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinCoins;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurprise;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurpriseOpened;
import com.lorvevik.vault.clock.home_vault.ActivityHome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The lucky wheel from the home screen: spins, the daily check-in, the daily refill. */
@RunWith(RobolectricTestRunner.class)
public class LuckyWheelTest {

    @Before
    public void fresh() throws Exception {
        VaultTestSupport.freshVault();
        SelectionGames.instance = null;
        AdsManager.instance = null;
        VaultTestSupport.resetEventBus();
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
        TrueTime.build().initialize();
    }

    static ActivityWheel openWheel() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.gameWheel).performClick();
        return VaultTestSupport.next(home, ActivityWheel.class);
    }

    static int value(String name) {
        return SelectionGames.getInstance().getGameValue(SelectionGames.getInstance().getValueByName(name));
    }

    static Dialog dialog(ActivityWheel wheel, Class<? extends DialogFragment> type) {
        for (Fragment f : wheel.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return ((DialogFragment) f).getDialog();
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    @Test
    public void holdAndReleaseSpinsTheWheelAndTheWonCoinsAreStored() throws Exception {
        ActivityWheel wheel = openWheel();
        assertEquals(10, value(SelectionGames.getInstance().SPINS_FOR_TODAY));
        assertEquals(0, value(SelectionGames.getInstance().TOTAL_COINS));
        dialog(wheel, DialogCheckDay.class).findViewById(R.id.no_thanks).performClick();
        VaultTestSupport.frame();

        touch(wheel.powerButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(60);
        touch(wheel.powerButton, MotionEvent.ACTION_UP);
        // The wheel turns as it is drawn: a first frame starts the rotation, a late one ends it.
        android.view.animation.Animation turn = wheel.pointerImageView.getAnimation();
        turn.getTransformation(1000, new android.view.animation.Transformation());
        turn.getTransformation(1000 + turn.getDuration(), new android.view.animation.Transformation());
        VaultTestSupport.frame();

        assertEquals(9, value(SelectionGames.getInstance().SPINS_FOR_TODAY));
        int won = wheel.prize_value[wheel.prizeIndex];
        if (wheel.prizeIndex == 5) {
            assertTrue(dialog(wheel, DialogWinSurprise.class).isShowing());
            return;
        }
        Dialog win = dialog(wheel, DialogWinCoins.class);
        assertEquals("+" + won, ((TextView) win.findViewById(R.id.coinsQuantity)).getText().toString());
        win.findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(won, value(SelectionGames.getInstance().TOTAL_COINS));
    }

    @Test
    public void withNoSpinsLeftPressingGoShowsNoSpins() throws Exception {
        ActivityWheel wheel = openWheel();
        wheel.updateSpinChanses(0);
        touch(wheel.powerButton, MotionEvent.ACTION_DOWN);
        Thread.sleep(100);
        touch(wheel.powerButton, MotionEvent.ACTION_UP);
        VaultTestSupport.frame();
        assertNotNull(dialog(wheel, DialogNoSpins.class));
        assertEquals(0, value(SelectionGames.getInstance().SPINS_FOR_TODAY));
    }

    @Test
    public void dailyCheckInPaysTheDaysCoinsOncePerDay() throws Exception {
        ActivityWheel wheel = openWheel();
        dialog(wheel, DialogCheckDay.class).findViewById(R.id.checkin_btn).performClick();
        VaultTestSupport.frame();
        assertEquals(1, value(SelectionGames.getInstance().DAYS_CHECKED));
        dialog(wheel, DialogCheckedDay.class).findViewById(R.id.ok_btn).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(20, value(SelectionGames.getInstance().TOTAL_COINS));

        // The same day again: no second claim is offered.
        wheel.finish();
        ActivityWheel again = VaultTestSupport.start(ActivityWheel.class, wheel.getIntent());
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            assertTrue(!(f instanceof DialogCheckDay));
        }
    }

    @Test
    public void spinsAreRefilledToTenOnANewDayButNotTheSameDay() throws Exception {
        openWheel();
        String yesterday = TimeUtils.formatTimestamp(System.currentTimeMillis() - 86_400_000L, TimeUtils.time_format);
        SelectionGames.getInstance().AddGameValue(SelectionGames.getInstance().SPINS_FOR_TODAY, 0, yesterday);
        ActivityWheel next = VaultTestSupport.start(ActivityWheel.class, new android.content.Intent());
        assertEquals(10, next.spins);

        next.updateSpinChanses(4);
        ActivityWheel sameDay = VaultTestSupport.start(ActivityWheel.class, new android.content.Intent());
        assertEquals(4, sameDay.spins);
    }

    @Test
    public void comingBackFromTheQurekaLinkPaysTwoHundred() throws Exception {
        ActivityWheel wheel = openWheel();
        dialog(wheel, DialogCheckDay.class).findViewById(R.id.no_thanks).performClick();
        wheel.findViewById(R.id.whatch_ads_constr_qureka).performClick();
        assertTrue(com.lorvevik.vault.clock.app.App.getInstance().isQureka);
        // Back after 20 s away.
        SelfSharedPref.putLong("constant_app_time_background", new java.util.Date().getTime() / 1000 - 20);
        com.lorvevik.vault.clock.app.App.getInstance().onAppForegroundedOwn(wheel);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(200, value(SelectionGames.getInstance().TOTAL_COINS));
    }

    @Test
    public void watchingTheRewardedAdPaysOneHundred() throws Exception {
        ActivityWheel wheel = openWheel();
        dialog(wheel, DialogCheckDay.class).findViewById(R.id.no_thanks).performClick();
        wheel.findViewById(R.id.whatch_ads_constr).performClick();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(100, value(SelectionGames.getInstance().TOTAL_COINS));
        Dialog shown = dialog(wheel, DialogWinSurpriseOpened.class);
        assertEquals("+100", ((TextView) shown.findViewById(R.id.coinsQuantity)).getText().toString());
        shown.findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();

        // the next prize (the Qureka return's 200) shows its own amount
        wheel.findViewById(R.id.whatch_ads_constr_qureka).performClick();
        SelfSharedPref.putLong("constant_app_time_background", new java.util.Date().getTime() / 1000 - 20);
        com.lorvevik.vault.clock.app.App.getInstance().onAppForegroundedOwn(wheel);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(300, value(SelectionGames.getInstance().TOTAL_COINS));
        assertEquals("+200", ((TextView) dialog(wheel, DialogWinSurpriseOpened.class).findViewById(R.id.coinsQuantity)).getText().toString());
    }
}
