/*
 * Turns the screen on when the device is not interactive. It takes a full wake lock that forces a
 * wakeup and a partial CPU wake lock, and each lock times out after ten seconds.
 */
package com.lorvevik.vault.clock.clock.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class ScreenWakeup {
    public static void screenWakeUp(Context context) {

        // PowerManager.isInteractive exists only from API 20, so on older devices this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            PowerManager power = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean screenOn = power.isInteractive();
            if (!screenOn) {
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock w = power.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "com.example.clock:screen_lock");
                w.acquire(10000);
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock w1 = power.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.example.clock:screen_lock");
                w1.acquire(10000);
            }
        }
    }
}
