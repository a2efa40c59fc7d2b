/*
 * Forwards Google API media download progress to the backup and restore service's notification,
 * through the static service reference held by BackupLisrAdapter. When the download completes, it
 * sets the notification to 100 and stops the service.
 */
package com.lorvevik.vault.clock.app_utils;

import com.google.api.client.googleapis.media.MediaHttpDownloader;
import com.google.api.client.googleapis.media.MediaHttpDownloaderProgressListener;
import com.lorvevik.vault.clock.backup_zip.adapter.BackupLisrAdapter;
import com.lorvevik.vault.clock.backup_zip.service.ServiceBackupRestore;

import java.io.IOException;

public class DownloadProgressListener implements MediaHttpDownloaderProgressListener {
    @Override
    public void progressChanged(MediaHttpDownloader downloader) throws IOException {
        // Download states other than in-progress and complete leave the notification untouched.
        switch (downloader.getDownloadState()) {

            case MEDIA_IN_PROGRESS:
                if (ServiceBackupRestore.isInstanceCreated()) {
                    // Progress is a fraction from 0 to 1, and the int conversion truncates it; for
                    // example, 0.427 becomes 42.7 and then 42.
                    Double doubleProgress = downloader.getProgress() * 100;
                    int progress = Integer.valueOf(doubleProgress.intValue());
                    BackupLisrAdapter.serviceBackupRestore.updateNotificationProgress(progress);
                }
                System.out.println(downloader.getProgress());
                break;
            case MEDIA_COMPLETE:
                BackupLisrAdapter.serviceBackupRestore.updateNotificationProgress(100);
                BackupLisrAdapter.serviceBackupRestore.stopSelf();
                System.out.println("Download is complete!");
        }
    }
}
