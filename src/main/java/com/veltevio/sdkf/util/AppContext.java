/*
 * A static holder of one Context, null until set; each setContext call replaces it.
 */
package com.veltevio.sdkf.util;

import android.content.Context;

/**
 * The host application's context, recorded at the framework's start (PluginEnv.init).
 */
public class AppContext {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        AppContext.context = context;
    }
}
