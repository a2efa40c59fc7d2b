package com.lorvevik.vault.clock.settings_hidden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.AdsManager;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.clock.Security_Question_Activity;
import com.lorvevik.vault.clock.clock.Start_Activity;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.dialog_fragment.DialogClock12;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.settings_hidden.email.ActivitySetEmail;
import com.lorvevik.vault.clock.settings_hidden.email.ActivityTroubleLogin;
import com.lorvevik.vault.clock.settings_hidden.summary.ActivitySummary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen from the home's settings tile, the account summary and the recovery e-mail. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        SelectionPasswords.instance = null;
        AdsManager.instance = null;
        android.os.SystemClock.setCurrentTimeMillis(new java.util.Date().getTime());
    }

    /** The device is online (only where a screen asks; the vault home would then look for updates on the web). */
    static void online() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities caps = org.robolectric.shadows.ShadowNetworkCapabilities.newInstance();
        org.robolectric.Shadows.shadowOf(caps).addCapability(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
        org.robolectric.Shadows.shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    static SettingsActivityBase openSettings() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        home.findViewById(R.id.fourth_app).performClick();
        return VaultTestSupport.next(home, SettingsActivityBase.class);
    }

    static SettingsListAdapter.ViewHolder row(SettingsActivityBase s, int title) {
        String[] titles = s.settingsListAdapter.screenTitles;
        for (int i = 0; i < titles.length; i++) {
            if ((title == 0 && i == 0) || (title != 0 && titles[i].equals(s.getString(title)))) {
                s.recyclerview.scrollToPosition(i);
                VaultTestSupport.frame();
                return (SettingsListAdapter.ViewHolder) s.recyclerview.findViewHolderForAdapterPosition(i);
            }
        }
        throw new AssertionError("no row " + s.getString(title));
    }

    static boolean shown(androidx.fragment.app.FragmentActivity s, Class<?> type) {
        for (Fragment f : s.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return true;
        return false;
    }

    @Test
    public void eachSwitchStoresItsSettingAndTakesEffect() throws Exception {
        SettingsActivityBase s = openSettings();
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        row(s, R.string.prohibit_screenshots).switchCompat.setChecked(false);
        assertEquals(0, SelfSharedPref.getInt("constant_screenshot_prohib", 1));
        SettingsActivityBase restarted = VaultTestSupport.next(s, SettingsActivityBase.class);
        assertEquals(0, restarted.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        row(restarted, R.string.dark_theme).switchCompat.setChecked(true);
        assertEquals(R.style.AppThemeDark, SelfSharedPref.getInt("constant_dark_theme", -1));
        s = VaultTestSupport.next(restarted, SettingsActivityBase.class);

        row(s, R.string.intruder_access).switchCompat.setChecked(true);
        row(s, R.string.re_verify).switchCompat.setChecked(false);
        row(s, R.string.shake_to_exit).switchCompat.setChecked(true);
        row(s, R.string.enable_recently_deleted).switchCompat.setChecked(false);
        row(s, R.string.enable_recently_deleted).switchCompat.setChecked(true);
        assertEquals(s.getString(R.string.recycler_bin), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, SelfSharedPref.getInt("constant_intruder_access", 0));
        assertEquals(0, SelfSharedPref.getInt("constant_re_verify", 1));
        assertEquals(1, SelfSharedPref.getInt("constant_lock_shake", 0));
        assertEquals(1, SelfSharedPref.getInt("constant_recently_deleted", 0));

        // Without a second password the fake account switch opens the clock to set one.
        row(s, R.string.fake_account).switchCompat.setChecked(true);
        Intent setup = shadowOf(s).getNextStartedActivity();
        assertEquals(Start_Activity.class.getName(), setup.getComponent().getClassName());
        assertTrue(setup.getBooleanExtra("constant_setup_second_password", false));
        assertEquals(0, SelfSharedPref.getInt("constant_second_account", 0));
    }

    @Test
    public void premiumSwitchesStayOffUnpaidAndOfferPremium() throws Exception {
        SettingsActivityBase s = openSettings();
        SettingsListAdapter.ViewHolder anim = row(s, R.string.animation_between_screens);
        anim.switchCompat.setChecked(true);
        assertFalse(anim.switchCompat.isChecked());
        assertEquals(0, SelfSharedPref.getInt("constant_screens_animation", 0));
        row(s, R.string.hide_games).switchCompat.setChecked(true);
        assertFalse(SelfSharedPref.getBoolean("constant_hide_games"));
        VaultTestSupport.frame();
        assertTrue(shown(s, DialogGoPremium.class));
    }

    @Test
    public void premiumAppIconsStayLockedUnpaid() throws Exception {
        SettingsActivityBase again = openSettings();
        SettingsListAdapter.ViewHolder icons = row(again, R.string.change_clock_icon);
        icons.spinner.setSelection(10);
        VaultTestSupport.frame();
        assertEquals(0, icons.spinner.getSelectedItemPosition());
        assertEquals(0, SelfSharedPref.getInt("constant_app_icon", 0));
        assertTrue(shown(again, DialogGoPremium.class));
    }

    @Test
    public void lockTypeDialogKeepsThePasswordUnpaidAndSwitchesBack() throws Exception {
        SettingsActivityBase s = openSettings();
        long now = android.os.SystemClock.uptimeMillis();
        row(s, R.string.unlock_type).spinner.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(d).clickOnItem(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertEquals(0, SelfSharedPref.getInt("constant_pin_type", 0));
        assertTrue(shown(s, DialogGoPremium.class));
    }

    @Test
    public void summaryShowsTheCountsAndSetEmailSavesTheAddress() throws Exception {
        com.lorvevik.vault.clock.database.DatabaseHelper.getInstance().addNote(new com.lorvevik.vault.clock.models.NotesModel("n", "Plan", "", 1L, 1L, 0));
        SettingsActivityBase s = openSettings();
        online();
        row(s, 0).itemView.performClick();
        ActivitySummary summary = VaultTestSupport.next(s, ActivitySummary.class);
        // no contacts and one note: the bar's one segment is the notes colour
        assertEquals(1, summary.progress_linear.getChildCount());
        assertEquals(summary.getColor(R.color.color_notes), ((android.graphics.drawable.ColorDrawable) summary.progress_linear.getChildAt(0).getBackground()).getColor());
        summary.findViewById(R.id.set_recovery_constr).performClick();
        ActivitySetEmail set = VaultTestSupport.next(summary, ActivitySetEmail.class);

        set.et_email.setText("not an address");
        set.btn_submit.performClick();
        VaultTestSupport.frame();
        assertEquals("", SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));

        set.et_email.setText("Owner@Example.org");
        set.btn_submit.performClick();
        VaultTestSupport.frame();
        assertEquals("owner@example.org", SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_email")));
        assertTrue(shown(set, DialogClock12.class));

        ActivitySummary after = VaultTestSupport.start(ActivitySummary.class, new Intent());
        assertEquals("owner@example.org", ((TextView) after.findViewById(R.id.recovery_email)).getText().toString());
    }

    @Test
    public void troubleLoggingInIsReachedFromTheForgottenPasswordTime() throws Exception {
        VaultTestSupport.setUpVault(VaultTestSupport.PASSWORD);
        android.app.Activity clock = VaultTestSupport.launch();
        VaultTestSupport.enterTime(clock, clock.getString(R.string.change_password_numbers));
        Security_Question_Activity question = VaultTestSupport.next(clock, Security_Question_Activity.class);
        question.findViewById(R.id.trouble_loging).performClick();
        ActivityTroubleLogin trouble = VaultTestSupport.next(question, ActivityTroubleLogin.class);
        trouble.btn_contact_support.performClick();
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(trouble.getString(R.string.feedback_title), shadowOf(feedback).getTitle().toString());
    }
}
