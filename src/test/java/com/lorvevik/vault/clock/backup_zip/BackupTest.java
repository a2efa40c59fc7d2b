package com.lorvevik.vault.clock.backup_zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.Purchase;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.BaseUtilities;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.dialog_fragment.DialogGoPremium;
import com.lorvevik.vault.clock.dialog_fragment.DialogReloadApp;
import com.lorvevik.vault.clock.dialog_fragment.DialogSuccessSmile;
import com.lorvevik.vault.clock.home_vault.ActivityHome;
import com.lorvevik.vault.clock.models.NotesModel;
import com.lorvevik.vault.clock.premium.CurrPurchase;
import com.lorvevik.vault.clock.settings_hidden.SettingsActivityBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    @Before
    public void fresh() {
        VaultTestSupport.freshVault();
        CurrPurchase.current_purchase = null;
        ShadowEnvironment.addExternalDir("volume");
    }

    @After
    public void unpaid() {
        CurrPurchase.current_purchase = null;
    }

    /** The vault home, then the drawer's settings, then its backup row. */
    static ActivityBaseBackup openBackup() throws Exception {
        ActivityHome home = VaultTestSupport.openVault(ActivityHome.class);
        RecyclerView menu = home.findViewById(R.id.recyclerview);
        menu.measure(0, 0);
        menu.layout(0, 0, 1000, 3000);
        menu.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.layoutItem).performClick();
        SettingsActivityBase settings = VaultTestSupport.next(home, SettingsActivityBase.class);
        RecyclerView rows = settings.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 10000);
        String backup = settings.getString(R.string.backup_now);
        int i = java.util.Arrays.asList(settings.settingsListAdapter.screenTitles).indexOf(backup);
        rows.scrollToPosition(i);
        rows.layout(0, 0, 1000, 10000);
        rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        return VaultTestSupport.next(settings, ActivityBaseBackup.class);
    }

    /** Taps a row of the backup screen (0 backup, 1 restore), picks an entry, then OK. */
    static void choose(ActivityBaseBackup screen, int row, int choice) {
        RecyclerView rows = screen.findViewById(R.id.recyclerview);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.layoutItem).performClick();
        if (choice != 0) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
    }

    static void okAndWait(Activity a, String dialogTag, Class<?> dialogType) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        for (int i = 0; i < 400 && !dialogType.isInstance(((ActivityBaseBackup) a).getSupportFragmentManager().findFragmentByTag(dialogTag)); i++) {
            Thread.sleep(50);
            VaultTestSupport.frame();
        }
        assertTrue(dialogType.getSimpleName(), dialogType.isInstance(((ActivityBaseBackup) a).getSupportFragmentManager().findFragmentByTag(dialogTag)));
    }

    @Test
    public void localBackupZipsTheVaultAndLocalRestoreBringsItBack() throws Exception {
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Kept", "text", 1L, 1L, 0));
        File hidden = new File(Constants.CREATED_DEFAULT_IMAGE_PATH, "a.cvault");
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), "picture".getBytes());
        ActivityBaseBackup screen = openBackup();

        choose(screen, 0, 0);
        okAndWait(screen, "dialogWarning", DialogSuccessSmile.class);
        assertTrue(new File(Constants.ZIP_FILE_PATH).isFile());

        // lose the vault, then restore it
        hidden.delete();
        DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("DELETE FROM notes_table");
        screen.getSupportFragmentManager().beginTransaction().remove(screen.getSupportFragmentManager().findFragmentByTag("dialogWarning")).commitNow();
        choose(screen, 1, 0);
        okAndWait(screen, "dialogWarning", DialogReloadApp.class);
        assertEquals("picture", new String(Files.readAllBytes(hidden.toPath())));
        DatabaseHelper.instance = null; // the app reloads
        assertEquals(1, SelectionNotes.getInstance().getNotesSortedBy().getCount());
    }

    @Test
    public void driveIsRefusedUnpaidAndAsksForSignInWhenPaid() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        ActivityBaseBackup screen = openBackup();
        while (shadowOf(screen).getNextStartedActivity() != null) ;

        choose(screen, 0, 1);
        VaultTestSupport.frame();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof DialogGoPremium);
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        choose(screen, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
        assertEquals(1, shadowOf(screen).getNextStartedActivityForResult().requestCode);

        // sign-in cancelled: the spinner goes at once
        screen.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals(View.INVISIBLE, BaseUtilities.getInstance().progressBarHandler.mProgressBar.getVisibility());
    }
}
