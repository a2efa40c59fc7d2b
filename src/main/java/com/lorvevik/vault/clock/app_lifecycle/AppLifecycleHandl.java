package com.lorvevik.vault.clock.app_lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Tells the delegate when the app's UI is hidden (onTrimMemory with TRIM_MEMORY_UI_HIDDEN) and
 * when an activity comes back to the front after that (not on the app's first resume).
 */
public class AppLifecycleHandl implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public final LifeCycleDelegate lifeCycleDelegate;
    public boolean appInBackground = false;

    public AppLifecycleHandl(LifeCycleDelegate lifeCycleDelegate) {
        this.lifeCycleDelegate = lifeCycleDelegate;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (appInBackground) {
            appInBackground = false;
            lifeCycleDelegate.onAppForegroundedOwn(activity);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            appInBackground = true;
            lifeCycleDelegate.onAppBackgroundedOwn();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
    }
}
