/*
 * Info logs under the fixed tag PluginManager.
 */
package com.veltevio.sdkf.loader;

import android.util.Log;

public class Logger {
    public static void log(String msg) {
        Log.i("PluginManager", msg);
    }
}
