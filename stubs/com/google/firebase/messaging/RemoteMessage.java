/* Stand-in for Firebase Cloud Messaging's RemoteMessage (not served by any registry here): a message built from a Bundle. */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    /** Bundle key of the notification text. */
    public static final String KEY_NOTIFICATION_BODY = "gcm.notification.body";

    private final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle == null ? new Bundle() : bundle;
    }

    /** The notification part, or null for a data-only message. */
    public Notification getNotification() {
        if (!bundle.containsKey(KEY_NOTIFICATION_BODY)) return null;
        return new Notification(bundle.getString(KEY_NOTIFICATION_BODY));
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
