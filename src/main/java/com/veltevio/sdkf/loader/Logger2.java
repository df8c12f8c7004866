package com.veltevio.sdkf.loader;

import android.util.Log;

public class Logger2 {
    public static void log(String msg) {
        Log.i("PluginManager", msg);
    }
}
