/*
 * Tracks one process-wide current activity. Creation and resume set it, destruction clears it, and
 * the other lifecycle events leave it alone. IBridgeApi.getActivity falls back to it when an
 * adapter has seen no activity of its own.
 */
package com.veltevio.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps the app's current activity; registered at the framework's start (PluginEnv.init).
 */
public class ActivityLifeCycleHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so every helper instance shares it; it holds a strong reference until that activity
     * is destroyed.
     */
    private static Activity currentActivity;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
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
        // The check keeps a newer, already resumed activity from being cleared when an older one
        // is destroyed afterwards.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
