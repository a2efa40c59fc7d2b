/* Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by any registry here): no messages arrive. */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    /** Called for each message received; with no messaging server, never called by the stand-in. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
