/*
 * Moves the app's backup zip to and from Google Drive through a Drive client, one transfer at a
 * time. getInstance keeps a single shared helper. saveFile and readFile start an AsyncTask only
 * when checkIfRuningUploadsDownloads finds none in progress, where a task counts as running while
 * its reference is set and not cancelled. After the upload sends the zip at
 * Constants.ZIP_FILE_PATH, the main thread builds a User record from googleAccount, the new file
 * id and the stored password data, passes it to FirebaseData, deletes the zip folder and posts
 * BackupSuccess. The download fetches the file named by CurrentFirebaseUser.user.drive_file_id
 * into the same path and hands it to CompressManager to unzip, or reports failure.
 */
package com.lorvevik.vault.clock.app_utils;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.http.FileContent;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app.App;
import com.lorvevik.vault.clock.app.Constants;
import com.lorvevik.vault.clock.database.SelectionPasswords;
import com.lorvevik.vault.clock.events.EventBusEvents$BackupSuccess;
import com.lorvevik.vault.clock.models.CurrentFirebaseUser;
import com.lorvevik.vault.clock.models.User;

import java.io.FileOutputStream;

import org.greenrobot.eventbus.EventBus;

public class ServiceDriveHelper {

    /**
     * Final, so a different client needs a new helper, which getInstance builds.
     */
    public final Drive mDriveService;
    public static ServiceDriveHelper instance;
    /**
     * These references are never reset to null, so their cancelled state is what marks a transfer
     * as over.
     */
    public AsyncTask<Void, Void, Void> downloadDriveFile, uploadDriveFile;
    public Drive.Files.Create createRequest;
    /**
     * Set by the upload with only its id filled in, then read in the upload's onPostExecute.
     */
    public File file;
    /**
     * Set by saveFile and read by both onPostExecute handlers. A download before any saveFile
     * therefore passes null to CompressManager.getInstance.
     */
    public GoogleSignInAccount googleAccount;
    public Drive.Files.Get getRequest;

    /**
     * Passing null returns the current instance unchanged, which stays null until a client has
     * been given once.
     */
    public static ServiceDriveHelper getInstance(Drive mDriveService) {
        // A client for another sign-in replaces the one handed over earlier, unless a transfer runs.
        if (mDriveService != null && (instance == null || instance.mDriveService != mDriveService && !instance.checkIfRuningUploadsDownloads())) {
            instance = new ServiceDriveHelper(mDriveService);
        }
        return instance;
    }

    public ServiceDriveHelper(Drive mDriveService) {
        this.mDriveService = mDriveService;
    }

    /**
     * The toasts sit inside try blocks so that a toast failure, such as a call from a thread
     * without a Looper, is only logged.
     */
    public void readFile() {

        if (!checkIfRuningUploadsDownloads()) {
            try {
                downloadDriveFile = new DownloadDriveFile().execute();
                Toast.makeText(App.getInstance(), R.string.downloading_started, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        } else {
            try {
                Toast.makeText(App.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }

    /**
     * Cancels whichever task references exist. Each onPostExecute calls this so that the finished
     * task stops counting as running.
     */
    public void cancelDownloadsUploads(){
        if (downloadDriveFile != null){
            downloadDriveFile.cancel(true);
        }
        if (uploadDriveFile != null){
            uploadDriveFile.cancel(true);
        }
    }

    /**
     * A null account keeps the previously stored googleAccount, which the upload's onPostExecute
     * needs.
     */
    public void saveFile(GoogleSignInAccount account) {
        if (!checkIfRuningUploadsDownloads()) {
            if (account != null) {
                googleAccount = account;
            }
            uploadDriveFile = new UploadDriveFile().execute();
        } else {
            try {
                Toast.makeText(App.getInstance(), R.string.service_already_running, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }
        }
    }

    public boolean checkIfRuningUploadsDownloads() {
        // && binds tighter than ||, so this is true when either task exists and is not cancelled.
        if (downloadDriveFile != null && !downloadDriveFile.isCancelled() || uploadDriveFile != null && !uploadDriveFile.isCancelled()) {
            return true;
        } else {
            return false;
        }
    }

    public class DownloadDriveFile extends AsyncTask<Void, Void, Void> {

        /**
         * Set by any failure while fetching or closing, and read on the main thread in
         * onPostExecute to choose between reporting failure and unzipping.
         */
        private boolean downloadFailed;

        @Override
        public Void doInBackground(Void... voids) {
            FileOutputStream fos = null;
            try {
                java.io.File filePath = new java.io.File(Constants.ZIP_FOLDER_PATH);
                if (!filePath.exists()) {
                    // mkdir creates only the last folder level, so the parent of ZIP_FOLDER_PATH
                    // must already exist.
                    filePath.mkdir();
                }

                java.io.File file = new java.io.File(Constants.ZIP_FILE_PATH);
                if (!file.exists()) {
                    file.createNewFile();
                }

                try {
                    // FileOutputStream truncates any earlier zip at this path. If opening fails,
                    // the error is only logged and fos stays null.
                    fos = new FileOutputStream(Constants.ZIP_FILE_PATH);
                } catch (Exception e) {
                    Log.d("ContentValues", e.toString());
                }

                DownloadProgressListener downloadProgressListener = new DownloadProgressListener();

                // Depends on CurrentFirebaseUser.user already holding the Drive id of the backup.
                getRequest = mDriveService.files().get(CurrentFirebaseUser.user.drive_file_id);

                // Chunked download in 256 KB pieces
                MediaHttpDownloader downloader = getRequest.getMediaHttpDownloader();
                // With direct download off, the downloader fetches the file in ranged requests of
                // the chunk size set next and reports progress after each one.
                downloader.setDirectDownloadEnabled(false);
                downloader.setChunkSize(262144);

                downloader.setProgressListener(downloadProgressListener);

                getRequest.executeMediaAndDownloadTo(fos);

            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
                downloadFailed = true;
            } finally {
                // Closing in finally releases the file even after an error. A close failure also
                // marks the download failed.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception e) {
                        Log.d("ContentValues", e.toString());
                        downloadFailed = true;
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // Runs on the main thread after the background work ends.
                cancelDownloadsUploads();
                if (downloadFailed) {
                    CompressManager.getInstance(googleAccount).failed(true);
                    return;
                }
                // Unpacks the downloaded zip into Constants.ROOT_FOLDER.
                CompressManager.getInstance(googleAccount).unzip(new java.io.File(Constants.ZIP_FILE_PATH), new java.io.File(Constants.ROOT_FOLDER), true);
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }

        }
    }

    public class UploadDriveFile extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            try {
                File fileMetadata = new File();
                // The Drive file is named clock_backup.db and typed application/db, while its
                // content is the zip at ZIP_FILE_PATH.
                fileMetadata.setName("clock_backup.db");

                java.io.File filePath = new java.io.File(Constants.ZIP_FILE_PATH);
                FileContent mediaContent = new FileContent("application/db", filePath);

                createRequest = mDriveService.files().create(fileMetadata, mediaContent);
                MediaHttpUploader uploader = createRequest.getMediaHttpUploader();

                // Resumable upload in 256 KB chunks
                uploader.setDirectUploadEnabled(false);
                // The Drive client library requires a resumable chunk size that is a multiple of
                // 256 KB (262,144 bytes), and this value is exactly one.
                uploader.setChunkSize(262144);

                UploadProgressListener uploadProgressListener = new UploadProgressListener();
                uploader.setProgressListener(uploadProgressListener);

                // setFields("id") asks Drive to return only the id of the created file. If the
                // request throws, the error is logged and file keeps its earlier value.
                file = createRequest.setFields("id").execute();
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                cancelDownloadsUploads();

                // The password, question and answer are read from SelectionPasswords and stored
                // with the backup record.
                String user_password = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_password"));
                String user_question = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_question"));
                String user_question_answer = SelectionPasswords.getInstance().getStringPref(SelectionPasswords.getInstance().getPrefByName("constant_answer"));

                // The email is lowercased before it goes into the record, and the first argument
                // is always empty here.
                User user = new User("", googleAccount.getId(), googleAccount.getDisplayName(),
                        googleAccount.getEmail().toLowerCase(), file.getId(), user_password, user_question, user_question_answer);

                FirebaseData.getInstance().checkIfUserExist(user);

                // The local zip folder is removed only after the user record is sent, so an
                // exception earlier skips this step.
                CompressManager.getInstance(googleAccount).deleteRecursive(new java.io.File(Constants.ZIP_FOLDER_PATH));

                // Subscribers learn that the backup finished only through this event.
                EventBus.getDefault().post(new EventBusEvents$BackupSuccess());

                System.out.println("File ID: " + file.getId());
            } catch (Exception e) {
                Log.d("ContentValues", e.toString());
                // A failed upload (no file) must not leave the service running.
                CompressManager.getInstance(null).failed(true);
            }
        }
    }
}
