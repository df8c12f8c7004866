/*
 * Walks the dex folder and marks every file in it read-only, logging and tolerating any file it
 * cannot change.
 */
package com.veltevio.sdkf.dex;

import com.veltevio.sdkf.config.PathConfig;
import com.veltevio.sdkf.util.PluginLog;

import java.io.File;

/**
 * Makes the extracted dex files read-only before they are loaded, as Android 14 requires.
 */
public class DexPreparer {
    private static final DexPreparer instance = new DexPreparer();

    public static DexPreparer getInstance() {
        return instance;
    }

    public void prepare(File plugin) {
        // listFiles gives null when the folder is missing or unreadable, and preparation is then
        // skipped.
        File[] files = new File(PathConfig.dexDir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.setReadOnly()) {
                PluginLog.log("DexPreparer", "can't make " + file + " of " + plugin.getName() + " read-only");
            }
        }
    }
}
