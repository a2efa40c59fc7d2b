package com.lorvevik.vault.clock.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.lorvevik.vault.clock.clock.Start_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed message as the messaging service receives it. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static RemoteMessage message(String body) {
        Bundle bundle = new Bundle();
        if (body != null) bundle.putString(RemoteMessage.KEY_NOTIFICATION_BODY, body);
        bundle.putString("campaign", "spring");
        return new RemoteMessage(bundle);
    }

    @Test
    public void aMessageBecomesANotificationWhoseTapOpensTheClockAndDataOnlyIsIgnored() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        service.onMessageReceived(message(null));
        assertEquals(0, shadowOf(manager).size());

        service.onMessageReceived(message("Your vault misses you"));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Your vault misses you", shadowOf(notification).getContentText().toString());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Start_Activity.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
    }
}
