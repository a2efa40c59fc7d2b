package com.lorvevik.vault.clock.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app_utils.SelfSharedPref;
import com.lorvevik.vault.clock.camera_intruder.Camera;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.premium.CurrPurchase;



/** Fresh state for each lock screen test, and the steps of the clock's password dialogs. */
final class LockTestSupport {

    private LockTestSupport() {
    }

    /** A new database and prefs, unpaid, nothing shared, no activities of earlier tests on the event bus. */
    static void fresh() {
        VaultTestSupport.freshVault();
        CurrPurchase.current_purchase = null;
        Camera.instance = null;
        App.stringArrayListPathImages.clear();
        App.stringArrayListPathVideos.clear();
        App.stringArrayListPathAudio.clear();
        App.stringArrayListPathFiles.clear();
        VaultTestSupport.resetEventBus();
    }

    /** With the hands already free (after a first tap), turns them to hhmm and taps the centre. */
    static void confirmTime(Activity clock, String hhmm) {
        VaultTestSupport.setHands(clock, Integer.parseInt(hhmm.substring(0, 2)), Integer.parseInt(hhmm.substring(2)));
        clock.findViewById(R.id.clockcenter).performClick();
        VaultTestSupport.frame();
    }

    /** The dialog fragment shown under tag, with its dialog showing. */
    static Dialog dialog(Activity activity, String tag) {
        VaultTestSupport.frame();
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Both stores of a password: the preferences and prefs_table. */
    static void assertSaved(String name, String value) {
        assertEquals(value, SelfSharedPref.getString(name));
        assertEquals(value, SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName(name)));
    }
}
