/*
 * Removes the config copy from the plugin folder. The delete result is ignored, so a missing file
 * is no error.
 */
package com.veltevio.sdkf.dex;

import android.content.Context;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.plugin.PluginConstants;

import java.io.File;

/**
 * Deletes the copy of the plugin's config, read and no longer needed once the plugin is loaded.
 */
public class CacheCleaner {
    public static void clean(Context pluginContext, File plugin) {
        new File(PathConfig.pluginDir, PluginConstants.CONFIG_FILE).delete();
    }
}
