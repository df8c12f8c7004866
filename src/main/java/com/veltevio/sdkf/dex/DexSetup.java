/*
 * A diagnostic step that logs the file names in the dex and lib folders. A missing folder lists as
 * null, which Arrays.toString prints as "null".
 */
package com.veltevio.sdkf.dex;

import android.content.Context;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.PluginLog;

import java.io.File;
import java.util.Arrays;

/**
 * Runs after the dex entries are injected: logs what the plugin installed.
 */
public class DexSetup {
    public static void setup(Context pluginContext, File plugin) {
        PluginLog.log("DexSetup", plugin.getName() + " dex " + Arrays.toString(new File(PathConfig.dexDir).list())
                + ", libs " + Arrays.toString(new File(PathConfig.libDir).list()));
    }
}
