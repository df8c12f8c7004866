/*
 * Debug logging; a null message is logged as the text "null".
 */
package com.ld.sdk.common.util;

import android.util.Log;

public class Logger {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
