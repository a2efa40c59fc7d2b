package com.lorvevik.vault.clock.backup_zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpTransport;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.lorvevik.vault.clock.VaultTestSupport;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.app_utils.CompressManager;
import com.lorvevik.vault.clock.app_utils.ServiceDriveHelper;
import com.lorvevik.vault.clock.backup_zip.service.ServiceBackupRestore;
import com.lorvevik.vault.clock.database.DatabaseHelper;
import com.lorvevik.vault.clock.database.SelectionNotes;
import com.lorvevik.vault.clock.dialog_fragment.DialogError;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;
import com.lorvevik.vault.clock.models.NotesModel;
import com.lorvevik.vault.clock.premium.CurrPurchase;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

import offline.LocalDriveTransport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Drive backup and restore. The test plays the parts of the services these machines lack: the
 * sign-in screen answers with an account, Play services hands out a token for it, and the Drive
 * client talks to the local Drive transport (stubs/offline) instead of the network.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DriveBackupTest.LocalDrive.class, DriveBackupTest.LocalToken.class})
public class DriveBackupTest {

    @Implements(AndroidHttp.class)
    public static class LocalDrive {
        @Implementation
        protected static HttpTransport newCompatibleTransport() {
            return new LocalDriveTransport(new File(RuntimeEnvironment.getApplication().getFilesDir(), "drive"));
        }
    }

    @Implements(GoogleAuthUtil.class)
    public static class LocalToken {
        @Implementation
        protected static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
            if (accountName.startsWith("revoked")) throw new GoogleAuthException("access revoked");
            return "token-for-" + accountName;
        }
    }

    @Before
    public void fresh() {
        new BackupTest().fresh();
        ServiceDriveHelper.instance = null;
        CompressManager.instance = null;
        CurrentFirebaseUser.user = null;
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void unpaid() {
        CurrPurchase.current_purchase = null;
    }

    static void ok() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        VaultTestSupport.frame();
    }

    /** The sign-in screen answers as the system would, with the account chosen. */
    static void signIn(ActivityBaseBackup screen, String email) {
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(new Account(email, "com.google")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, answer);
        VaultTestSupport.frame();
        VaultTestSupport.frame(); // the account's look-up answers, then its dialog shows
    }

    /** The system starts the service the screen asked for, then time passes until done() holds. */
    static ServiceController<ServiceBackupRestore> runService(ActivityBaseBackup screen, BooleanSupplier done) throws InterruptedException {
        Intent started;
        do started = shadowOf(screen).getNextStartedService();
        while (!started.getComponent().getClassName().equals(ServiceBackupRestore.class.getName()));
        ServiceController<ServiceBackupRestore> service = Robolectric.buildService(ServiceBackupRestore.class, started).create().startCommand(0, 1);
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            VaultTestSupport.frame();
        }
        assertTrue(done.getAsBoolean());
        return service;
    }

    @Test
    public void driveBackupUploadsTheVaultAndDriveRestoreBringsItBack() throws Exception {
        DatabaseHelper.getInstance().addNote(new NotesModel("n1", "Kept", "text", 1L, 1L, 0));
        byte[] picture = new byte[300 * 1024]; // more than one 256 KB chunk, even zipped
        new Random(7).nextBytes(picture);
        File hidden = new File(Constants.CREATED_DEFAULT_IMAGE_PATH, "a.cvault");
        hidden.getParentFile().mkdirs();
        Files.write(hidden.toPath(), picture);
        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        ActivityBaseBackup screen = BackupTest.openBackup();
        while (shadowOf(screen).getNextStartedActivity() != null) ;

        // backup: Drive, OK, sign in; the service zips and uploads
        BackupTest.choose(screen, 0, 1);
        ok();
        signIn(screen, "owner@example.com");
        ServiceController<ServiceBackupRestore> upload = runService(screen, () -> CurrentFirebaseUser.user != null);
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        Notification shown = shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(ServiceBackupRestore.NOTIFICATION_ID);
        assertEquals(100, shown.extras.getInt(Notification.EXTRA_PROGRESS));
        String fileId = CurrentFirebaseUser.user.drive_file_id;
        QueryDocumentSnapshot doc = FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", "owner@example.com").get().getResult().iterator().next();
        assertEquals(fileId, doc.getData().get("drive_file_id"));
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "drive/" + fileId).isFile());
        upload.destroy();

        // lose the vault, then restore it from Drive
        hidden.delete();
        DatabaseHelper.getInstance().getWritableDatabase("photo_vault11111").execSQL("DELETE FROM notes_table");
        CurrentFirebaseUser.user = null;
        BackupTest.choose(screen, 1, 1);
        ok();
        signIn(screen, "owner@example.com");
        runService(screen, () -> hidden.isFile() && !new File(Constants.ZIP_FOLDER_PATH).exists());
        assertTrue(Arrays.equals(picture, Files.readAllBytes(hidden.toPath())));
        DatabaseHelper.instance = null; // the app reloads
        assertEquals(1, SelectionNotes.getInstance().getNotesSortedBy().getCount());
    }

    @Test
    public void driveRestoreWithoutABackupSaysSoAndARefusedUploadStopsTheService() throws Exception {
        CurrPurchase.current_purchase = new Purchase("{\"productId\":\"premium_month\"}", "");
        ActivityBaseBackup screen = BackupTest.openBackup();
        while (shadowOf(screen).getNextStartedService() != null) ;

        BackupTest.choose(screen, 1, 1);
        ok();
        signIn(screen, "nobody@example.com");
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("dialogWarning") instanceof DialogError);
        assertEquals(null, shadowOf(screen).getNextStartedService());

        BackupTest.choose(screen, 0, 1);
        ok();
        signIn(screen, "revoked@example.com");
        ServiceController<ServiceBackupRestore> upload = runService(screen, () -> ServiceDriveHelper.instance.uploadDriveFile != null
                && ServiceDriveHelper.instance.uploadDriveFile.getStatus() == android.os.AsyncTask.Status.FINISHED);
        assertTrue(shadowOf(upload.get()).isStoppedBySelf());
        assertEquals(0, FirebaseFirestore.getInstance().collection("Users").whereEqualTo("email", "revoked@example.com").get().getResult().size());
    }
}
