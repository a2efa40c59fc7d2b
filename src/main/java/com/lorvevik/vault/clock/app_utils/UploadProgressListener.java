package com.lorvevik.vault.clock.app_utils;

import com.google.api.client.googleapis.media.MediaHttpUploader;
import com.google.api.client.googleapis.media.MediaHttpUploaderProgressListener;
import com.lorvevik.vault.clock.backup_zip.adapter.BackupLisrAdapter;
import com.lorvevik.vault.clock.backup_zip.service.ServiceBackupRestore;

import java.io.IOException;

/**
 * Shows the Drive upload's progress in the backup service's notification and stops the service
 * when the upload is complete.
 */
public class UploadProgressListener implements MediaHttpUploaderProgressListener {
    @Override
    public void progressChanged(MediaHttpUploader uploader) throws IOException {
        switch (uploader.getUploadState()) {

            case MEDIA_IN_PROGRESS:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    Double doubleProgress = uploader.getProgress() * 100;
                    int progress = Integer.valueOf(doubleProgress.intValue());
                    BackupLisrAdapter.serviceBackupRestore.updateNotificationProgress(progress);
                }
                System.out.println(uploader.getProgress());
                break;
            case MEDIA_COMPLETE:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    BackupLisrAdapter.serviceBackupRestore.updateNotificationProgress(100);
                    BackupLisrAdapter.serviceBackupRestore.stopSelf();
                }
                System.out.println("Upload is complete!");
                break;
            default:
                break;
        }
    }
}
