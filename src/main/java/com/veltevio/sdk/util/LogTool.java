/*
 * Info-level logging under the caller's tag.
 */
package com.veltevio.sdk.util;

import android.util.Log;

public class LogTool {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
