/*
 * Opens the plugin as a zip only to check it and log its entry count; the file is closed right
 * away.
 */
package com.veltevio.sdkf.loader;

import android.content.Context;

import com.veltevio.sdkf.core.PluginInfo;

import java.util.zip.ZipFile;

/**
 * Opens the plugin file; a file that is not a zip fails here.
 */
public class PluginLoader {
    public static void load(Context context, String path, PluginInfo pluginInfo) throws Exception {
        // A missing or corrupt file throws an IOException or ZipException to the caller.
        try (ZipFile zip = new ZipFile(path)) {
            Logger.log("plugin " + pluginInfo.getName() + " opened: " + zip.size() + " entries");
        }
    }
}
