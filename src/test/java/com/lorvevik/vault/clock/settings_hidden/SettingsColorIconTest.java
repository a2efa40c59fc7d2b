package com.lorvevik.vault.clock.settings_hidden;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.clock.Start_Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The accent colour chooser and the launcher icon spinner of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsColorIconTest {
    @Before
    public void fresh() {
        new SettingsTest().fresh();
    }

    /** Clicks a dialog button; the click's message waits behind the layout pass, so a frame must pass. */
    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        VaultTestSupport.frame();
    }

    @Test
    public void aPickedAccentColourRecoloursTheApp() throws Exception {
        SettingsActivityBase s = SettingsTest.openSettings();
        SettingsTest.row(s, R.string.app_main_color).itemView.performClick();
        VaultTestSupport.frame();
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        VaultTestSupport.frame();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.change_buttons_color_title), shadowOf(ask).getTitle().toString());
        press(ask, AlertDialog.BUTTON_POSITIVE);
        int pink = Color.parseColor("#E91E63");
        assertEquals(pink, SelfSharedPref.getInt("constant_theme_color", 0));

        // The settings screen restarts, and its dialogs' buttons take the new colour.
        SettingsActivityBase again = VaultTestSupport.next(s, SettingsActivityBase.class);
        SettingsTest.row(again, R.string.hide_games).switchCompat.setChecked(true);
        VaultTestSupport.frame();
        DialogFragment premium = (DialogFragment) again.getSupportFragmentManager().findFragmentByTag("dialogWarning");
        assertEquals(pink, ((TextView) premium.getDialog().findViewById(R.id.ok_btn)).getCurrentTextColor());
    }

    @Test
    public void aFreeIconSwitchesTheLauncherAlias() throws Exception {
        SettingsActivityBase s = SettingsTest.openSettings();
        SettingsTest.row(s, R.string.change_clock_icon).spinner.setSelection(3);
        VaultTestSupport.frame();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.replacing_icon_title), shadowOf(ask).getTitle().toString());
        assertEquals(0, SelfSharedPref.getInt("constant_app_icon", 0));
        // OK stores the icon, switches the aliases and restarts the screen with Robolectric's
        // recreate, which needs a drawn frame that the paused Choreographer withholds: the looper
        // is run one message at a time until the dialog has closed, before the restart runs.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        while (ask.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(3, SelfSharedPref.getInt("constant_app_icon", 0));
        PackageManager pm = s.getPackageManager();
        for (int i = 1; i <= 15; i++) {
            int state = pm.getComponentEnabledSetting(new ComponentName(s, Start_Activity.class.getName() + "_" + i));
            assertEquals("alias " + i, i == 4 ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, state);
        }
        Intent launcher = pm.getLaunchIntentForPackage(s.getPackageName());
        assertEquals(Start_Activity.class.getName() + "_4", launcher.getComponent().getClassName());
    }
}
