package com.lorvevik.vault.clock.lockapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andrognito.patternlockview.PatternLockView;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.getfiles_hidden.GetInstalledApps;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.lockapps.service.LockAppsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    static final String DIARY = "org.example.diary";

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        GetInstalledApps.allAppsModels.clear();
        GetInstalledApps.advancedApps.clear();
        ShadowEnvironment.addExternalDir("volume");
        install(DIARY, "Diary", 0, true);
    }

    /** Installs an app, a system one with flags = FLAG_SYSTEM, with or without a launcher entry. */
    static void install(String pkg, String label, int flags, boolean launchable) {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (!launchable) return;
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    static void grantUsageAccessAndOverlay() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
    }

    /** Draws through the given dots (row * 3 + column) with one finger. */
    static void draw(PatternLockView view, int... dots) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            float x = 50 + 100 * (dots[i] % 3), y = 50 + 100 * (dots[i] / 3);
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        ShadowLooper.idleMainLooper(); // a window is removed on the next turn of the looper
    }

    static View diaryRow(ActivityListApps list) throws InterruptedException {
        RecyclerView rv = loaded(list);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if ("Diary".equals(((TextView) row.findViewById(R.id.txt_title)).getText().toString())) return row;
        }
        throw new AssertionError("Diary is not listed");
    }

    /** The app list once the apps have been read (in the background) and laid out. */
    static RecyclerView loaded(ActivityListApps list) throws InterruptedException {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        for (int i = 0; i < 400 && rv.getAdapter() == null; i++) {
            Thread.sleep(50);
            VaultTestSupport.frame();
        }
        VaultTestSupport.frame();
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /** The PIN field tells its listener once its last digit has been animated in. */
    static void typed() {
        ShadowChoreographer.setPaused(false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void theListAsksForAccessThenForAPatternThenLocksAndUnlocksAnApp() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.app_lock_constr).performClick();
        ActivityListApps list = VaultTestSupport.next(home, ActivityListApps.class);

        diaryRow(list).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // usage access and draw-over first
        assertFalse(SelfSharedPref.isAppLocked(DIARY));

        grantUsageAccessAndOverlay();
        diaryRow(list).performClick();
        ActivitySetAppsLockPatern setPattern = VaultTestSupport.next(list, ActivitySetAppsLockPatern.class);
        draw(setPattern.mPatternLockView, 0, 3, 6);
        draw(setPattern.mPatternLockView, 0, 3, 6, 7);
        draw(setPattern.mPatternLockView, 0, 3, 6, 7);
        assertEquals("0367", SelfSharedPref.getString("save_patern"));
        list = VaultTestSupport.next(setPattern, ActivityListApps.class);

        diaryRow(list).performClick();
        assertTrue(SelfSharedPref.isAppLocked(DIARY));
        diaryRow(list).performClick();
        assertFalse(SelfSharedPref.isAppLocked(DIARY));
    }

    @Test
    public void aLockedAppInFrontIsCoveredUntilTheRightPin() throws Exception {
        grantUsageAccessAndOverlay();
        SelfSharedPref.putString("save_password", "1234");
        SelfSharedPref.putString(DIARY, DIARY);
        SelfSharedPref.putString(DIARY + "_name", "Diary");
        LockAppsService service = Robolectric.buildService(LockAppsService.class).create().startCommand(0, 1).get();

        toFront(DIARY);
        View overlay = service.mFloatingView;
        assertTrue(overlay.isAttachedToWindow());
        assertEquals("Diary", ((TextView) overlay.findViewById(R.id.draw_title)).getText().toString());

        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_5}) overlay.findViewById(id).performClick();
        typed();
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(service.getString(R.string.app_lock_password_error), ((TextView) overlay.findViewById(R.id.draw_descr)).getText().toString());
        for (int id : new int[]{R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4}) overlay.findViewById(id).performClick();
        typed();
        assertFalse(overlay.isAttachedToWindow());
    }

    /** The vault home, then the "app lock" tile; usage access, draw-over and a pattern are there already. */
    static ActivityListApps openList() throws Exception {
        grantUsageAccessAndOverlay();
        SelfSharedPref.putString("save_patern", "0367");
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.app_lock_constr).performClick();
        return VaultTestSupport.next(home, ActivityListApps.class);
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theAdvancedRowsLockTheSettingsAndTheStoreAndTheSearchFiltersByName() throws Exception {
        install("com.android.settings", "Settings", ApplicationInfo.FLAG_SYSTEM, false);
        install("com.android.vending", "Store", ApplicationInfo.FLAG_SYSTEM, false);
        install("org.example.maps", "Maps", 0, true);
        ActivityListApps list = openList();
        RecyclerView rv = loaded(list);
        assertEquals(2, rv.getAdapter().getItemCount()); // the advanced apps are not in the list
        assertEquals(list.getString(R.string.unlock_mode_patern), text(list, R.id.app_lock_patern_settings_descr));

        View settings = list.findViewById(R.id.app_lock_settings), store = list.findViewById(R.id.app_lock_play_market);
        assertTrue(settings.isShown() && store.isShown());
        assertEquals("Settings", text(list, R.id.app_lock_settings_title));
        assertEquals("Store", text(list, R.id.app_lock_play_market_title));
        settings.performClick();
        store.performClick();
        assertTrue(SelfSharedPref.isAppLocked("com.android.settings") && SelfSharedPref.isAppLocked("com.android.vending"));
        store.performClick();
        assertFalse(SelfSharedPref.isAppLocked("com.android.vending"));

        list.findViewById(R.id.img_Search).performClick();
        ((TextView) list.findViewById(R.id.searchEditText)).setText("mA");
        rv = loaded(list);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Maps", text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.txt_title));
        list.findViewById(R.id.img_delete_search).performClick();
        assertEquals(2, loaded(list).getAdapter().getItemCount());
    }

    /** Presses the PIN screen's digits, then OK once the field has taken the fourth. */
    static void pin(android.app.Activity screen, int... digits) {
        for (int d : digits) screen.findViewById(new int[]{0, R.id.txt_1, R.id.txt_2, R.id.txt_3, R.id.txt_4, R.id.txt_5}[d]).performClick();
        for (int i = 0; i < 4; i++) VaultTestSupport.frame();
        View ok = screen.findViewById(R.id.btn_ok);
        assertTrue(ok.isShown());
        ok.performClick();
    }

    /** Hands the result of the set screen back to the settings and presses OK on the confirmation. */
    static void confirm(ActivityAppsLockSettings settings, android.app.Activity set) {
        assertTrue(set.isFinishing());
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        VaultTestSupport.frame();
        androidx.fragment.app.DialogFragment done = (androidx.fragment.app.DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertEquals(settings.getString(R.string.unlock_code_changed), text(done.getDialog().getWindow().getDecorView(), R.id.dialog_text));
        done.getDialog().findViewById(R.id.ok_btn).performClick();
        assertFalse(done.getDialog().isShowing());
    }

    @Test
    public void theSettingsSwitchFromThePatternToAPinEnteredTwiceAndBack() throws Exception {
        ActivityListApps list = openList();
        list.findViewById(R.id.app_lock_patern_settings).performClick();
        ActivityAppsLockSettings settings = VaultTestSupport.next(list, ActivityAppsLockSettings.class);
        assertEquals(settings.getString(R.string.change_unlock_pattern), text(settings, R.id.app_app_lock_change_patern_title));

        settings.findViewById(R.id.password_constr).performClick();
        ActivitySetAppsLockPassword setPin = VaultTestSupport.next(settings, ActivitySetAppsLockPassword.class);
        pin(setPin, 1, 2, 3, 4);
        pin(setPin, 1, 2, 3, 5);
        assertEquals(setPin.getString(R.string.confirm_app_lock_password_error), text(setPin, R.id.draw_title));
        assertEquals("0367", SelfSharedPref.getString("save_patern"));
        pin(setPin, 1, 2, 3, 4);
        assertEquals("1234", SelfSharedPref.getString("save_password"));
        assertEquals("", SelfSharedPref.getString("save_patern"));
        confirm(settings, setPin);

        list.findViewById(R.id.app_lock_patern_settings).performClick();
        settings = VaultTestSupport.next(list, ActivityAppsLockSettings.class);
        assertEquals(settings.getString(R.string.change_unlock_password), text(settings, R.id.app_app_lock_change_patern_title));
        settings.findViewById(R.id.password_constr).performClick(); // the one in use: nothing to switch
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.pattern_constr).performClick();
        ActivitySetAppsLockPatern setPattern = VaultTestSupport.next(settings, ActivitySetAppsLockPatern.class);
        draw(setPattern.mPatternLockView, 2, 4, 6, 3);
        draw(setPattern.mPatternLockView, 2, 4, 6, 3);
        assertEquals("2463", SelfSharedPref.getString("save_patern"));
        assertEquals("", SelfSharedPref.getString("save_password"));
        confirm(settings, setPattern);
    }

    static long eventTime;

    /**
     * Tells the usage stats that pkg came to the front, and lets the checker poll. The checker reads
     * the last 10 s up to the wall clock's now (which the looper's idling does not move): each event
     * gets a later time, within that window.
     */
    static void toFront(String pkg) {
        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        eventTime = Math.max(eventTime + 1, System.currentTimeMillis() - 1000);
        shadowOf(usm).addEvent(pkg, eventTime, UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the checker polls every 300 ms
    }

    @Test
    public void aLockedAppInFrontIsCoveredUntilTheRightPatternOrHomeAndTheNotificationOpensTheClock() throws Exception {
        grantUsageAccessAndOverlay();
        SelfSharedPref.putString("save_patern", "0367");
        SelfSharedPref.putString(DIARY, DIARY);
        SelfSharedPref.putString(DIARY + "_name", "Diary");
        LockAppsService service = Robolectric.buildService(LockAppsService.class).create().startCommand(0, 1).get();

        toFront(DIARY);
        View overlay = service.mFloatingView;
        assertTrue(overlay.isAttachedToWindow());
        assertEquals("Diary", text(overlay, R.id.draw_title));
        draw(service.mPatternLockView, 0, 3, 6, 8);
        assertTrue(overlay.isAttachedToWindow());
        assertEquals(service.getString(R.string.draw_pattern_error), text(overlay, R.id.draw_descr));
        draw(service.mPatternLockView, 0, 3, 6, 7);
        assertFalse(overlay.isAttachedToWindow());

        // another app in between locks it again too
        toFront("org.example.other");
        toFront(DIARY);
        assertTrue(service.mFloatingView.isAttachedToWindow());
        draw(service.mPatternLockView, 0, 3, 6, 7);

        toFront("org.example.launcher");
        toFront(DIARY);
        overlay = service.mFloatingView;
        assertTrue(overlay.isAttachedToWindow());
        // the system tells the window that Home was pressed
        org.robolectric.util.ReflectionHelpers.callInstanceMethod(overlay.getParent(), "dispatchCloseSystemDialogs",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "homekey"));
        ShadowLooper.idleMainLooper();
        assertFalse(overlay.isAttachedToWindow());

        android.app.NotificationManager nm = (android.app.NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.PendingIntent open = shadowOf(nm).getNotification(service.notificationId).contentIntent;
        assertTrue(shadowOf(open).isActivity());
        assertEquals(com.lorvevik.vault.clock.clock.Start_Activity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }
}
