/*
 * Tries the device's ABIs in order and stops at the first one whose native library folder in the
 * plugin yields at least one file.
 */
package com.veltevio.sdkf.dex;

import android.content.Context;
import android.os.Build;

import com.veltevio.sdkf.util.PluginLog;
import com.veltevio.sdkf.util.ZipExtractor;

import java.io.File;

/**
 * Extracts the plugin's native libraries (lib/&lt;abi&gt;/*.so) for the first of the device's ABIs
 * that the plugin holds.
 */
public class LibraryInstaller {
    private static final LibraryInstaller instance = new LibraryInstaller();

    public static LibraryInstaller getInstance() {
        return instance;
    }

    public boolean install(Context context, String pluginPath, String libDir) {
        // SUPPORTED_ABIS lists ABIs in the device's preference order. For example, a plugin with
        // both arm64-v8a and armeabi-v7a on a 64-bit ARM phone installs only arm64-v8a.
        for (String abi : Build.SUPPORTED_ABIS) {
            // Prefix mode copies every file under lib/<abi>/ flat into libDir. An ABI with no
            // files falls through to the next, and false means none matched.
            if (ZipExtractor.extract(new File(pluginPath), libDir, "lib/" + abi + "/", true).success) {
                PluginLog.log("LibraryInstaller", "installed " + abi + " libraries into " + libDir);
                return true;
            }
        }
        return false;
    }
}
