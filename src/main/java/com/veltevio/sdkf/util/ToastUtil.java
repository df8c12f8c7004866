/*
 * Shows a short toast through the recorded application context, so PluginEnv.init must run first.
 */
package com.veltevio.sdkf.util;

import android.widget.Toast;

public class ToastUtil {
    /**
     * Shows a short toast on the host's context; must be called on the main thread.
     */
    public static void show(String msg) {
        Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
