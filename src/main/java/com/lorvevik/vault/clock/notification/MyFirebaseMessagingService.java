/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications. onMessageReceived
 * takes the body of the message's notification part and passes it to sendNotification. That method
 * builds a notification titled from resources, with the default sound and an expandable text
 * style, which opens Start_Activity when tapped. On Android O and later it creates the channel
 * first, then posts with the fixed ID 0, so a new message replaces the one shown before.
 */
package com.lorvevik.vault.clock.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lorvevik.vault.clock.R;
import com.lorvevik.vault.clock.clock.Start_Activity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Only notification messages are handled. A data-only message has no notification part
        // and is left alone.
        if(Build.VERSION.SDK_INT >= 19){
            RemoteMessage.Notification noti = remoteMessage.getNotification();
            if (noti != null) sendNotification(noti.getBody());
        }
    }


    public final void sendNotification(String messageBody) {
        Intent intent = new Intent(this, Start_Activity.class);
        // If Start_Activity is already in the task, the activities above it are cleared rather
        // than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets the intent fire only once. FLAG_IMMUTABLE stops its contents from
        // being changed by whoever receives it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.clock)
                        .setContentTitle(getString(R.string.fcm_message))
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so
            // repeating this for each message keeps a single channel.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // With the fixed ID 0, each message replaces the last notification instead of adding
        // another one.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
