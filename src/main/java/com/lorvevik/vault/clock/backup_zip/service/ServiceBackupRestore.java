package com.lorvevik.vault.clock.backup_zip.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.app_utils.CompressManager;
import com.lorvevik.vault.clock.app_utils.ServiceDriveHelper;
import com.lorvevik.vault.clock.backup_zip.adapter.BackupLisrAdapter;

/**
 * Foreground service that keeps a Drive backup or restore alive and shows its progress.
 * Extra "downloadFile": true reads the backup from Drive (ServiceDriveHelper.readFile), false zips
 * the vault and then uploads it (CompressManager.zipFolder(true) hands the zip to
 * ServiceDriveHelper.saveFile). The progress listeners stop the service when the transfer ends.
 */
public class ServiceBackupRestore extends Service {

    public static final String CHANNEL_ID = "com.lorvevik.vault.clock.backup";
    public static final int NOTIFICATION_ID = 1893115;
    public static ServiceBackupRestore instance;
    public NotificationCompat.Builder builder;
    public NotificationManager notificationManager;
    public String TAG = ServiceBackupRestore.class.getCanonicalName();

    public static boolean isInstanceCreated() {
        return instance != null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        BackupLisrAdapter.serviceBackupRestore = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.backup_channel_name), NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.clock_white)
                .setContentTitle(getString(R.string.backup_restore_in_progress))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, true);
        Notification notification = builder.build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean downloadFile = intent != null && intent.getBooleanExtra("downloadFile", false);
        try {
            ServiceDriveHelper driveHelper = ServiceDriveHelper.getInstance(null);
            if (driveHelper == null) {
                // No Drive client was handed over: nothing to transfer.
                stopSelf();
            } else if (downloadFile) {
                driveHelper.readFile();
            } else {
                CompressManager.getInstance(null).zipFolder(true);
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    /**
     * Called from the transfer threads with 0..100.
     */
    public void updateNotificationProgress(int progress) {
        if (builder == null || notificationManager == null || !isInstanceCreated()) {
            return;
        }
        builder.setProgress(100, progress, false)
                .setContentText(progress + "%");
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
