/*
 * Must run before anything that reads AppContext or PathConfig, such as ManifestUtils, ToastUtil
 * or the dex steps.
 */
package com.veltevio.sdkf.env;

import android.app.Application;
import android.content.Context;

import com.veltevio.sdk.bridge.ActivityLifeCycleHelper;
import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.AppContext;

/**
 * The framework's start: records the application context, prepares the plugin folders and keeps
 * track of the current activity.
 */
public class PluginEnv {
    public static void init(Context context) {
        // Prefers the application context, so the static reference does not hold an activity. A
        // null application context falls back to the given one.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.setContext(app);
        PathConfig.init(app);
        // Only an Application can register lifecycle callbacks; with any other context the current
        // activity is never tracked.
        if (app instanceof Application) {
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityLifeCycleHelper());
        }
    }
}
