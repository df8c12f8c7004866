/*
 * Requires PluginManager to hold plugin info with a version, and otherwise throws an Exception
 * naming the config file.
 */
package com.veltevio.sdkf.security;

import com.veltevio.sdkf.core.PluginInfo;
import com.veltevio.sdkf.plugin.PluginConstants;
import com.veltevio.sdkf.plugin.PluginManager;

/**
 * Checks the plugin being loaded: its config was read (it has a version).
 */
public class SecurityCheck {
    public static void verify() throws Exception {
        PluginInfo info = PluginManager.getInstance().getPluginInfo();
        if (info == null || info.getVersion() == null) {
            throw new Exception("no valid " + PluginConstants.CONFIG_FILE);
        }
    }
}
