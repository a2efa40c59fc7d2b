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
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.getfiles_hidden.GetInstalledApps;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.lockapps.service.LockAppsService;

import java.io.File;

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
        new File(DatabaseHelper.DATABASE_PATH, "clockvault.db").delete();
        DatabaseHelper.instance = null;
        SelfSharedPref.prefs = null;
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        GetInstalledApps.allAppsModels.clear();
        GetInstalledApps.advancedApps.clear();
        ShadowEnvironment.addExternalDir("volume");
        // an installed app with a launcher entry
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo diary = new PackageInfo();
        diary.packageName = DIARY;
        diary.applicationInfo = new ApplicationInfo();
        diary.applicationInfo.packageName = DIARY;
        diary.applicationInfo.nonLocalizedLabel = "Diary";
        shadowOf(app.getPackageManager()).installPackage(diary);
        ComponentName main = new ComponentName(DIARY, DIARY + ".Main");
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
    }

    static View diaryRow(ActivityListApps list) throws InterruptedException {
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        for (int i = 0; i < 400 && rv.getAdapter() == null; i++) {
            Thread.sleep(50);
            VaultTestSupport.frame();
        }
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            if ("Diary".equals(((TextView) row.findViewById(R.id.txt_title)).getText().toString())) return row;
        }
        throw new AssertionError("Diary is not listed");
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

        UsageStatsManager usm = (UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(DIARY, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // the checker polls every 300 ms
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
}
