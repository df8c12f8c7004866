/*
 * Debug logging that prints a null message as "null".
 */
package com.veltevio.sdkf.util;

import android.util.Log;

public class PluginLog {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
