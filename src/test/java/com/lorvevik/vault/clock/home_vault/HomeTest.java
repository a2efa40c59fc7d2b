package com.lorvevik.vault.clock.home_vault;

import static com.lorvevik.vault.clock.VaultTestSupport.frame;
import static com.lorvevik.vault.clock.VaultTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.WindowManager;
import android.widget.TextView;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.b2048.Activity2048;
import com.lorvevik.vault.clock.bdropnumbers.DropNumberActivityBase;
import com.lorvevik.vault.clock.bin.ActivityTrash;
import com.lorvevik.vault.clock.bpuzzle.BlockPuzzleActivity;
import com.lorvevik.vault.clock.browser_hidden.browser.ActivityBrowser;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.contacts_hidden.ActivytyContacts;
import com.lorvevik.vault.clock.files_hidden.ActivityFiles;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.info.ActivityInfo;
import com.lorvevik.vault.clock.intruder.ActivityIntruder;
import com.lorvevik.vault.clock.lockapps.ActivityListApps;
import com.lorvevik.vault.clock.lucky_wheel.ActivityWheel;
import com.lorvevik.vault.clock.music.AudiosActivityBase;
import com.lorvevik.vault.clock.notes.NotesListActivyty;
import com.lorvevik.vault.clock.phone_acceleration.ActivityPhoneAcceleration;
import com.lorvevik.vault.clock.settings_hidden.SettingsActivityBase;
import com.lorvevik.vault.clock.shop.ActivityShop;
import com.lorvevik.vault.clock.video_hidden.VideosActivity;
import com.lorvevik.vault.clock.wallpapers.WallpapersActivity;

import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.database.SelectionFiles;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.database.SelectionGames;
import com.lorvevik.vault.clock.dialog_fragment.DialogNewPermissions;
import com.lorvevik.vault.clock.dialog_fragment.DialogRateUs;
import com.lorvevik.vault.clock.dialog_fragment.DialogWinSurpriseOpened;
import com.lorvevik.vault.clock.models.FolderModel;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        AdsManager.instance = null;
        BaseUtilities.instance = null;
        VaultTestSupport.forgetShares();
        // Environment.isExternalStorageManager() reads the first external dir, which Robolectric leaves out.
        ShadowEnvironment.addExternalDir("emulated");
    }

    @Test
    public void unlockingOpensTheVaultHome() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        assertNotNull(home.findViewById(R.id.pictures_constr));
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        Object[][] tiles = {
                {R.id.pictures_constr, ActivityImages.class}, {R.id.video_constr, VideosActivity.class},
                {R.id.audio_constr, AudiosActivityBase.class}, {R.id.file_constr, ActivityFiles.class},
                {R.id.app_lock_constr, ActivityListApps.class}, {R.id.wallpaper_constr, WallpapersActivity.class},
                {R.id.browser_search, ActivityBrowser.class}, {R.id.shop, ActivityShop.class},
                {R.id.game2048, Activity2048.class}, {R.id.gameBlockPuzzle, BlockPuzzleActivity.class},
                {R.id.gameDropdownBlock, DropNumberActivityBase.class}, {R.id.first_app, ActivytyContacts.class},
                {R.id.second_app, ActivityPhoneAcceleration.class}, {R.id.third_app, ActivityBrowser.class},
                {R.id.fourth_app, SettingsActivityBase.class}, {R.id.gameWheel, ActivityWheel.class}};
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            @SuppressWarnings("unchecked")
            Activity screen = next(home, (Class<Activity>) tile[1]);
            assertTrue(tile[1] + " did not come up", !screen.isFinishing());
        }
        home.findViewById(R.id.gameZop).performClick();
        assertEquals("https://www.gamezop.com/?id=YOUR_GAMEZOP_ID", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.gifImageView).performClick();
        assertEquals("https://380.win.qureka.co/", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void drawerEntriesOpenWhatTheyName() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        RecyclerView menu = home.findViewById(R.id.recyclerview);
        frame();
        assertEquals(13, menu.getAdapter().getItemCount());
        Class<?>[] screens = {ActivytyContacts.class, ActivityBrowser.class, NotesListActivyty.class,
                Start_Activity.class, Security_Question_Activity.class, null, null, null,
                ActivityIntruder.class, ActivityInfo.class, SettingsActivityBase.class, ActivityTrash.class,
                Start_Activity.class};
        Intent[] started = new Intent[13];
        for (int i = 0; i < 13; i++) {
            click(menu, i);
            started[i] = shadowOf(home).getNextStartedActivity();
            if (screens[i] != null) {
                assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
                VaultTestSupport.start(screens[i].asSubclass(Activity.class), started[i]);
            }
        }
        assertTrue(started[3].getBooleanExtra("change_password", false));
        assertEquals("change", started[4].getStringExtra("type"));
        assertEquals(Intent.ACTION_CHOOSER, started[5].getAction());
        Intent text = started[5].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=" + home.getPackageName()));
        assertNotNull(home.getSupportFragmentManager().findFragmentByTag("dialogRateUs"));
        assertEquals("https://t.me/example_channel", started[7].getDataString());
        assertEquals(1, started[12].getIntExtra("constant_back_to_clock", 0));
    }

    @Test
    public void theSurpriseAfterTheGifCreditsCoinsAndRaisesTheLevel() throws Exception {
        SelectionGames games = SelectionGames.getInstance();
        games.AddGameValue(games.TOTAL_COINS, 460, "2024-05-01 10:00:00");
        ActivityController<ActivityHome> c = openHome(true);
        ActivityHome home = c.get();
        home.findViewById(R.id.gifImageView).performClick();
        c.pause().stop();
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // Fifteen seconds away: the app keeps the time it went to the background in seconds.
        SelfSharedPref.putLong("constant_app_time_background", SelfSharedPref.getLong("constant_app_time_background", 0) - 15);
        c.restart().start().resume();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        DialogWinSurpriseOpened win = (DialogWinSurpriseOpened) home.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertNotNull("no prize shown", win);
        int prize = Integer.parseInt(((TextView) win.dialog.findViewById(R.id.coinsQuantity)).getText().toString().substring(1));
        assertEquals(460 + prize, games.getGameValue(games.getValueByName(games.TOTAL_COINS)));
        assertEquals(2, games.getGameValue(games.getValueByName(games.GAME_LEVEL)));
    }

    @Test
    public void backOpensTheRateDialogAndLeavesOnceRated() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.onBackPressed();
        frame();
        assertTrue(!home.isFinishing());
        DialogRateUs rate = (DialogRateUs) home.getSupportFragmentManager().findFragmentByTag("dialogRateUs");
        rate.dialog.findViewById(R.id.ok_btn).performClick();
        rate.dialog.findViewById(R.id.ok_btn).performClick();
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        frame();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void withoutAllFilesAccessTheVaultAsksUntilGranted() throws Exception {
        ActivityController<ActivityHome> c = openHome(false);
        ActivityHome home = c.get();
        askAndAnswer(home);
        assertEquals("Allow permission for storage access!", ShadowToast.getTextOfLatestToast());
        c.pause().stop().restart().start().resume();
        frame();
        allFilesAccess(true);
        askAndAnswer(home);
        assertEquals(Start_Activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(SelfSharedPref.getBoolean(SelfSharedPref.SHOWED_INVITE_SCREEN));
        assertTrue(new File(Constants.CREATED_DEFAULT_IMAGE_PATH).isDirectory());
        assertTrue(new File(Constants.CREATED_DEFAULT_FILE_PATH).isDirectory());
    }

    @Test
    public void screensTakeTheChosenThemeColourAndScreenshotSetting() throws Exception {
        SelfSharedPref.putInt("constant_dark_theme", R.style.AppThemeDark);
        SelfSharedPref.putInt("constant_theme_color", Color.RED);
        SelfSharedPref.putInt("constant_screenshot_prohib", 0);
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        assertEquals(R.style.AppThemeDark, (int) shadowOf(home).callGetThemeResId());
        assertEquals(Color.RED, ((TextView) home.findViewById(R.id.home_vault_text)).getCurrentTextColor());
        assertEquals(0, home.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        SelfSharedPref.putInt("constant_screenshot_prohib", 1);
        click(home.findViewById(R.id.recyclerview), 9);
        ActivityInfo info = next(home, ActivityInfo.class);
        assertEquals(R.style.AppThemeDark, (int) shadowOf(info).callGetThemeResId());
        assertTrue((info.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
    }

    @Test
    public void aShakeClosesTheVaultOnlyWhenShakeToExitIsOn() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        SensorEvent shake = SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 40}).build();
        shadowOf(sensors).sendSensorEventToListeners(shake);
        assertTrue(!home.isFinishing());

        SelfSharedPref.putInt("constant_lock_shake", 1);
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0, 0, 9.8f}).build());
            shadowOf(sensors).sendSensorEventToListeners(shake);
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(home.isFinishing());
    }

    private static void askAndAnswer(ActivityHome home) {
        DialogNewPermissions ask = (DialogNewPermissions) home.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertNotNull("access not asked for", ask);
        ask.dialog.findViewById(R.id.ok_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.intent.getAction());
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        frame();
    }

    @Test
    public void aSharedPictureIsHiddenIntoDefaultImages() throws Exception {
        File picture = new File(Constants.ROOT_FOLDER, "DCIM/beach.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 0});
        }
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture));
        Activity clock = VaultTestSupport.start(Start_Activity.class, share);
        VaultTestSupport.enterTime(clock, VaultTestSupport.PASSWORD);
        ActivityHome home = next(clock, ActivityHome.class);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.ok_btn).performClick();
        for (int i = 0; i < 200 && picture.exists(); i++) {
            Thread.sleep(100);
            frame();
        }
        VaultTestSupport.finishHiding();
        assertTrue(!picture.exists());
        Cursor folder = SelectionFolders.getInstance().searchFolder("Default images", 1);
        assertEquals(1, folder.getCount());
        assertEquals(1, SelectionFiles.getInstance().getFilesByFileIdOrFolderType(new FolderModel(folder).folder_id, 1).getCount());
    }

    /** All-files access as the system's switch for the app sets it. */
    private static void allFilesAccess(boolean on) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), on ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** Opens the vault as openVault does, keeping the home's controller. */
    private static ActivityController<ActivityHome> openHome(boolean access) throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        allFilesAccess(access);
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, VaultTestSupport.PASSWORD);
        Intent intent = shadowOf(clock).getNextStartedActivity();
        ShadowChoreographer.setPaused(true);
        ActivityController<ActivityHome> c = Robolectric.buildActivity(ActivityHome.class, intent).setup();
        frame();
        return c;
    }

    private static void click(View view, int position) {
        RecyclerView list = (RecyclerView) view;
        list.scrollToPosition(position);
        frame();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.findViewById(R.id.layoutItem).performClick();
        ShadowLooper.idleMainLooper();
    }
}
