/*
 * Builds the plugin, dex, odex and lib paths from the app's files folder. Only the plugin folder
 * itself is created here; the others are left for prepareDir calls.
 */
package com.veltevio.sdkf.config;

import android.content.Context;

import java.io.File;

/**
 * Folders of the plugin framework, under the app's files dir. Set by PluginEnv.init.
 */
public class PathConfig {
    public static String pluginDir;
    public static String dexDir;
    public static String optDexDir;
    public static String libDir;

    public static void init(Context context) {
        pluginDir = context.getFilesDir().getAbsolutePath() + File.separator + "plugin";
        dexDir = pluginDir + File.separator + "dex";
        optDexDir = pluginDir + File.separator + "odex";
        libDir = pluginDir + File.separator + "lib";
        prepareDir(pluginDir);
    }

    public static boolean prepareDir(String path) {
        File dir = new File(path);
        // True when the folder already exists or was made. mkdirs also creates missing parents,
        // and a path already taken by a file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }
}
