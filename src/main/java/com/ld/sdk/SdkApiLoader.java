/*
 * Looks up a plugin API registered under ISdkApi's class name, through the plugin loader's shared
 * instance.
 */
package com.ld.sdk;

import android.app.Activity;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.plugin.PluginManager;

/**
 * Asks the plugin loader for a plugin API serving ISdkApi. PluginManager throws before its init.
 */
class SdkApiLoader {
    private static final SdkApiLoader instance = new SdkApiLoader();

    static SdkApiLoader getInstance() {
        return instance;
    }

    boolean isAvailable(Activity activity) {
        // The interface's fully qualified name is the lookup key, and the activity is not used.
        return PluginManager.getInstance().hasInterface(ISdkApi.class.getName());
    }

    IGPApi createApi(Activity activity) {
        return PluginManager.getInstance().getPluginApi(ISdkApi.class.getName());
    }
}
