/*
 * Callback contract for the app going to background, or to foreground with an activity.
 */
package com.lorvevik.vault.clock.app_lifecycle;

import android.app.Activity;

public interface LifeCycleDelegate {
    void onAppBackgroundedOwn();
    void onAppForegroundedOwn(Activity activity);
}
