/* Stand-in for Yandex AppMetrica's YandexMetrica (not served by any registry here): events go to android.util.Log only. */
package com.yandex.metrica;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class YandexMetrica {
    private static final String TAG = "YandexMetrica";
    private static volatile boolean activated;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        activated = true;
        Log.d(TAG, "activated (nothing is sent: offline stand-in)");
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        if (activated) {
            Log.d(TAG, "event " + eventName);
        }
    }
}
