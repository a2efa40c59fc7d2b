package com.lorvevik.vault.clock.app_utils;

import android.os.AsyncTask;
import android.util.Log;

import com.instacart.library.truetime.TrueTime;

/**
 * Initialises TrueTime off the main thread, so TrueTime.now() can be used by the premium grants
 * and the daily game rewards.
 */
public class TimeLookup extends AsyncTask<Void, Void, Void> {

    public static String TAG = TimeLookup.class.getCanonicalName();

    @Override
    public Void doInBackground(Void... voids) {
        try {
            TrueTime.build()
                    .withNtpHost("time.google.com")
                    .withLoggingEnabled(false)
                    .withConnectionTimeout(31428)
                    .initialize();
        } catch (Exception e) {
            Log.d(TAG, "TrueTime initialisation failed: " + e);
        }
        return null;
    }
}
