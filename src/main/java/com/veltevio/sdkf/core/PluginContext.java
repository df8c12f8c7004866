/*
 * Wraps the host context but answers resource and asset lookups from the plugin. Views inflated
 * through it therefore use the plugin's files, while every other call goes to the host.
 */
package com.veltevio.sdkf.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * The host's context with the plugin's resources and assets.
 */
public class PluginContext extends ContextWrapper {
    private final PluginInfo pluginInfo;

    public PluginContext(Context base, PluginInfo pluginInfo) {
        super(base);
        this.pluginInfo = pluginInfo;
    }

    @Override
    public Resources getResources() {
        // Null if the plugin's resources were never set.
        return pluginInfo.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return pluginInfo.getAssets();
    }
}
