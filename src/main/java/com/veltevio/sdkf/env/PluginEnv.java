package com.veltevio.sdkf.env;

import android.content.Context;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.AppContext;

/**
 * The framework's start: records the application context and prepares the plugin folders.
 */
public class PluginEnv {
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppContext.setContext(app);
        PathConfig.init(app);
    }
}
