/*
 * Stand-in for fgchecker's AppChecker (com.rvalerio.fgchecker; not served by any registry here): every
 * timeout ms it reads the last MOVE_TO_FOREGROUND event of the recent usage events (UsageStatsManager,
 * needs the usage-access permission) and tells the listener, on the main thread, which package is in
 * the foreground.
 */
package com.rvalerio.fgchecker;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppChecker {
    private static final String TAG = "AppChecker";
    /** How far back each poll looks for foreground events. */
    private static final long LOOK_BACK_MS = 10_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener anyListener;
    private long timeoutMs = 1000;
    private UsageStatsManager usageStatsManager;
    private String lastForeground;

    public interface Listener {
        void onForeground(String process);
    }

    public AppChecker() {
    }

    /** The listener told the foreground package on every poll. */
    public AppChecker whenAny(Listener listener) {
        this.anyListener = listener;
        return this;
    }

    /** The polling period in milliseconds. */
    public AppChecker timeout(int timeoutMs) {
        this.timeoutMs = Math.max(1, timeoutMs);
        return this;
    }

    public void start(Context context) {
        usageStatsManager = (UsageStatsManager) context.getApplicationContext()
                .getSystemService(Context.USAGE_STATS_SERVICE);
        handler.removeCallbacks(poll);
        handler.post(poll);
    }

    public void stop() {
        handler.removeCallbacks(poll);
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            String foreground = queryForeground();
            if (foreground != null) lastForeground = foreground;
            if (lastForeground != null && anyListener != null) {
                anyListener.onForeground(lastForeground);
            }
            handler.postDelayed(this, timeoutMs);
        }
    };

    /** The package of the last MOVE_TO_FOREGROUND event in the look-back window, or null if none. */
    @SuppressWarnings("deprecation") // MOVE_TO_FOREGROUND: same value as ACTIVITY_RESUMED, which needs API 29
    private String queryForeground() {
        if (usageStatsManager == null) return null;
        try {
            long now = System.currentTimeMillis();
            UsageEvents events = usageStatsManager.queryEvents(now - LOOK_BACK_MS, now);
            if (events == null) return null;
            UsageEvents.Event event = new UsageEvents.Event();
            String foreground = null;
            long foregroundTime = Long.MIN_VALUE;
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND
                        && event.getTimeStamp() >= foregroundTime) {
                    foreground = event.getPackageName();
                    foregroundTime = event.getTimeStamp();
                }
            }
            return foreground;
        } catch (RuntimeException e) {
            Log.w(TAG, "usage events could not be read", e);
            return null;
        }
    }
}
