package com.lorvevik.vault.clock.clock;

import static com.lorvevik.vault.clock.clock.LockTestSupport.assertSaved;
import static com.lorvevik.vault.clock.clock.LockTestSupport.confirmTime;
import static com.lorvevik.vault.clock.clock.LockTestSupport.dialog;
import static com.lorvevik.vault.clock.clock.LockTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.biometric.BiometricPrompt;
import androidx.biometric.BiometricViewModel;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.android.billingclient.api.Purchase;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionFolders;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.image_hidden.ActivityImages;
import com.lorvevik.vault.clock.home_vault.adapter.HomeMenuListAdapter;
import com.lorvevik.vault.clock.models.FolderModel;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The clock's lock: first run, unlock, the fake vault, password changes, recovery, fingerprint, intruder, re-lock. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    @Before
    public void fresh() {
        LockTestSupport.fresh();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void firstRunSetsAndConfirmsTheTimeThenTheQuestionAndOpensTheVault() throws Exception {
        Activity clock = VaultTestSupport.launch();
        assertEquals(clock.getString(R.string.set_password_title), text(dialog(clock, "dialogSetPassword"), R.id.text_status));
        VaultTestSupport.enterTime(clock, "0245");
        assertEquals(clock.getString(R.string.confirm_password_title), text(dialog(clock, "dialogSetPassword"), R.id.text_status));
        confirmTime(clock, "0245");
        assertSaved("constant_password", "0245");
        Dialog smile = dialog(clock, "dialogWarning");
        smile.findViewById(R.id.ok_btn).performClick();

        Security_Question_Activity question = VaultTestSupport.next(clock, Security_Question_Activity.class);
        assertEquals("add", question.type);
        AlarmManager alarms = (AlarmManager) question.getSystemService(Context.ALARM_SERVICE);
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
        ((Spinner) question.findViewById(R.id.spin_questions)).setSelection(2);
        ((EditText) question.findViewById(R.id.et_answer)).setText("Paris");
        VaultTestSupport.frame();
        question.findViewById(R.id.btn_submit).performClick();
        dialog(question, "dialogWarning").findViewById(R.id.ok_btn).performClick();

        VaultTestSupport.frame();
        ActivityHome home = VaultTestSupport.next(question, ActivityHome.class);
        assertTrue(home.getIntent().getBooleanExtra("first_time", false));
        assertSaved("constant_question", "In which city were you born?");
        assertSaved("constant_answer", "Paris");
        assertEquals(0, SelfSharedPref.CURRENT_ACCOUNT);
        assertEquals(question.getString(R.string.notifications_reminders).length(), shadowOf(alarms).getScheduledAlarms().size());
    }

    @Test
    public void theSavedTimeOpensTheMainVaultAndAWrongOneLeavesTheClockLocked() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        SelfSharedPref.CURRENT_ACCOUNT = 1;
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "0415");
        assertNull(shadowOf(clock).getNextStartedActivity());
        assertFalse(clock.isFinishing());
        VaultTestSupport.enterTime(clock, VaultTestSupport.PASSWORD);
        VaultTestSupport.next(clock, ActivityHome.class);
        assertEquals(0, SelfSharedPref.CURRENT_ACCOUNT);
        assertTrue(clock.isFinishing());
    }

    @Test
    public void theSecondPasswordOpensTheFakeVaultWithItsOwnData() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        setSecondPassword("0315");
        String id = java.util.UUID.nameUUIDFromBytes("Default images".getBytes()).toString();
        DatabaseHelper.getInstance().addFolder(new FolderModel(id, "Default images", 1, "2024-05-01 10:00:00", "2024-05-01 10:00:00", 0));
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "0315");
        ActivityHome fake = VaultTestSupport.next(clock, ActivityHome.class);
        assertEquals(1, SelfSharedPref.CURRENT_ACCOUNT);
        assertEquals(0, SelectionFolders.getInstance().getFoldersSortedBy(1).getCount());
        // the fake vault's pictures make a Default images album of its own
        fake.findViewById(R.id.pictures_constr).performClick();
        VaultTestSupport.next(fake, ActivityImages.class);
        VaultTestSupport.frame();
        assertEquals(1, SelectionFolders.getInstance().getFoldersSortedBy(1).getCount());
        SelfSharedPref.CURRENT_ACCOUNT = 0;
        assertEquals(1, SelectionFolders.getInstance().getFoldersSortedBy(1).getCount());
    }

    @Test
    public void theSecondPasswordIsRefusedWhileTheFakeVaultIsOff() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        setSecondPassword("0315");
        SelfSharedPref.putInt("constant_second_account", 0);
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "0315");
        assertNull(shadowOf(clock).getNextStartedActivity());
    }

    @Test
    public void changePasswordFromTheDrawerAsksTheCurrentTimeThenTheNewOneTwice() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        drawerRow(home, 3).performClick();
        Activity clock = VaultTestSupport.next(home, Start_Activity.class);
        assertTrue(clock.getIntent().getBooleanExtra("change_password", false));
        assertEquals(clock.getString(R.string.please_enter_your_current_password), text(dialog(clock, "dialogWarning"), R.id.text_password_result));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        confirmTime(clock, VaultTestSupport.PASSWORD);
        VaultTestSupport.enterTime(clock, "0910");
        confirmTime(clock, "0910");
        assertSaved("constant_password", "0910");
        dialog(clock, "dialogWarning").findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.next(clock, ActivityHome.class);
    }

    @Test
    public void changeSecondPasswordFromTheDrawerAsksTheCurrentSecondTimeFirst() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        setSecondPassword("0315");
        Activity start = VaultTestSupport.launch();
        VaultTestSupport.enterTime(start, VaultTestSupport.PASSWORD);
        ActivityHome home = VaultTestSupport.next(start, ActivityHome.class);
        drawerRow(home, 3).performClick();
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        choice.clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        Activity clock = VaultTestSupport.next(home, Start_Activity.class);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        confirmTime(clock, "0315");
        assertEquals(clock.getString(R.string.set_password_title), text(dialog(clock, "dialogSetPassword"), R.id.text_status));
        VaultTestSupport.enterTime(clock, "0520");
        confirmTime(clock, "0520");
        assertSaved("constant_second_passw", "0520");
        assertSaved("constant_password", VaultTestSupport.PASSWORD);
        assertEquals(1, SelfSharedPref.CURRENT_ACCOUNT);
    }

    @Test
    public void timesThatOpenSomethingElseAreRefusedAndTheSecondPasswordSetUpFromSettingsIsSaved() throws Exception {
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "1234");
        assertEquals(clock.getString(R.string.use_other_password), errorText(clock));
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        Activity setup = VaultTestSupport.start(Start_Activity.class,
                new Intent(clock, Start_Activity.class).putExtra("constant_setup_second_password", true));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        confirmTime(setup, VaultTestSupport.PASSWORD);
        assertEquals(setup.getString(R.string.use_other_password), errorText(setup));
        assertSaved("constant_second_passw", "");
        confirmTime(setup, "0520");
        confirmTime(setup, "0520");
        assertSaved("constant_second_passw", "0520");
        assertEquals(1, SelfSharedPref.getInt("constant_second_account", 0));
    }

    @Test
    public void theChangeCodeOpensRecoveryWhichShowsThePasswordsOnlyForTheRightAnswer() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        setSecondPassword("0315");
        String[] questions = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.questions);
        SelectionPasswords.getInstance().AddPrefs("constant_question", questions[1]);
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, clock.getString(R.string.change_password_numbers));
        Security_Question_Activity recovery = VaultTestSupport.next(clock, Security_Question_Activity.class);
        assertEquals("forgot_pass", recovery.type);
        ((Spinner) recovery.findViewById(R.id.spin_questions)).setSelection(1);
        EditText answer = recovery.findViewById(R.id.et_answer);
        answer.setText("Max");
        VaultTestSupport.frame();
        recovery.findViewById(R.id.btn_submit).performClick();
        assertEquals(recovery.getString(R.string.security_question_incorrect), ShadowToast.getTextOfLatestToast());
        answer.setText(" rex ");
        recovery.findViewById(R.id.btn_submit).performClick();
        Dialog shown = dialog(recovery, "dialogWarning");
        assertEquals(recovery.getString(R.string.your_main_pw_is, VaultTestSupport.PASSWORD), text(shown, R.id.et_file_name));
        assertEquals(recovery.getString(R.string.your_fake_pw_is, "0315"), text(shown, R.id.et_file_name2));
        shown.findViewById(R.id.ok_btn).performClick();
        VaultTestSupport.frame();
        assertTrue(recovery.isFinishing());
    }

    private static void setSecondPassword(String hhmm) {
        SelfSharedPref.putInt("constant_second_account", 1);
        SelfSharedPref.putString("constant_second_passw", hhmm);
        SelectionPasswords.getInstance().AddPrefs("constant_second_passw", hhmm);
    }

    private static View drawerRow(ActivityHome home, int position) {
        VaultTestSupport.frame();
        return ((HomeMenuListAdapter.ViewHolder) home.recyclerview.findViewHolderForAdapterPosition(position)).layoutItem;
    }

    private static String errorText(Activity activity) {
        VaultTestSupport.frame();
        DialogFragment error = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("dialogWarning");
        return ((TextView) error.getDialog().findViewById(R.id.dialog_text)).getText().toString();
    }

    @Test
    public void holdingTheCentreTwoSecondsOpensTheFingerprintPromptWhoseSuccessOpensTheVault() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        SelfSharedPref.putInt("constant_pin_type", SelfSharedPref.FINGER_UNLOCK);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_BIOMETRIC);
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        try {
            FragmentActivity clock = (FragmentActivity) VaultTestSupport.launch();
            View centre = clock.findViewById(R.id.clockcenter);
            long now = SystemClock.uptimeMillis();
            centre.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            Thread.sleep(2100); // the hold is measured on the wall clock
            ShadowLooper.idleMainLooper(2600, TimeUnit.MILLISECONDS);
            assertNull(shadowOf(clock).getNextStartedActivity());
            BiometricViewModel prompt = new ViewModelProvider(clock).get(BiometricViewModel.class);
            assertNotNull(clock.getSupportFragmentManager().findFragmentByTag("androidx.biometric.BiometricFragment"));
            Method title = BiometricViewModel.class.getDeclaredMethod("getTitle");
            title.setAccessible(true);
            assertEquals(clock.getString(R.string.biometric_title), title.invoke(prompt));
            Method succeed = BiometricViewModel.class.getDeclaredMethod("setAuthenticationResult", BiometricPrompt.AuthenticationResult.class);
            succeed.setAccessible(true);
            Constructor<BiometricPrompt.AuthenticationResult> result = BiometricPrompt.AuthenticationResult.class.getDeclaredConstructor(BiometricPrompt.CryptoObject.class, int.class);
            result.setAccessible(true);
            succeed.invoke(prompt, result.newInstance(null, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC));
            VaultTestSupport.frame();
            VaultTestSupport.next(clock, ActivityHome.class);
        } finally {
            CurrPurchase.current_purchase = null;
        }
    }

    @Test
    public void aWrongTimeTakesAnIntruderPhotoOnlyWhenPaid() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        SelfSharedPref.putInt("constant_intruder_access", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        File photos = new File(Constants.IMAGE_INTRUDER_ACCESS_PATH);
        int before = photos.exists() ? photos.list().length : 0;
        Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, "0415");
        assertEquals(before, photos.exists() ? photos.list().length : 0);
        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        try {
            VaultTestSupport.enterTime(clock, "0415");
            assertEquals(before + 1, photos.list().length);
            assertEquals(null, shadowOf(clock).getNextStartedActivity());
        } finally {
            CurrPurchase.current_purchase = null;
        }
    }

    @Test
    public void withReVerifyOnComingBackToTheAppOpensTheClockAgain() throws Exception {
        // on from a fresh install, as the settings row shows it
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        leaveAndComeBack(home);
        Intent relock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), relock.getComponent().getClassName());
        Activity clock = VaultTestSupport.start(Start_Activity.class, relock);
        assertNotNull(clock.findViewById(R.id.clockcenter));

        SelfSharedPref.putInt("constant_re_verify", 0);
        leaveAndComeBack(home);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unlockingReschedulesTheRemindersAndTappingOneOpensTheClock() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
        assertEquals(home.getString(R.string.notifications_reminders).length(), shadowOf(alarms).getScheduledAlarms().size());
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        VaultTestSupport.frame();
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(notifications).getAllNotifications().get(0).contentIntent.send();
        VaultTestSupport.frame();
        Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), tapped.getComponent().getClassName());
    }

    /** The app goes to the background (its UI hidden) and the user comes back to the screen. */
    private static void leaveAndComeBack(Activity activity) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        RuntimeEnvironment.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        VaultTestSupport.frame();
    }
}
