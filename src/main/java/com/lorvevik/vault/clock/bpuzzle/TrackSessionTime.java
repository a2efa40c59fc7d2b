/*
 * Measures time since construction with elapsedRealtime, which also counts deep sleep. Each call
 * logs that duration in minutes as the VALUE parameter of the given Firebase Analytics event.
 * Every call measures from construction, not from the previous call; for example, 90000 ms logs
 * 1.5.
 */
package com.lorvevik.vault.clock.bpuzzle;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackSessionTime {
    public final long sessionStartTime ;

    public TrackSessionTime() {
        sessionStartTime = SystemClock.elapsedRealtime();
    }

    public void trackSessionTime(Context context , String eventName) {
        long sessionTime = SystemClock.elapsedRealtime() - sessionStartTime;
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        if(firebaseAnalytics==null) {
            return;
        }
        // session length in minutes
        double value = (sessionTime / 1000d) / 60d;
        Bundle params = new Bundle();
        params.putDouble(FirebaseAnalytics.Param.VALUE, value);
        firebaseAnalytics.logEvent(eventName,params);
    }

}
