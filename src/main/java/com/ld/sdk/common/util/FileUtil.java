/*
 * Reads a one-line id file from the system root folder. The bytes are decoded as UTF-8 and
 * surrounding whitespace is trimmed.
 */
package com.ld.sdk.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

public class FileUtil {
    /**
     * The build id an emulator image writes to /system/cmid; null on other devices.
     */
    public static String getCmid(Context context) throws Exception {
        File file = new File(Environment.getRootDirectory(), "cmid");
        // Only a regular file is read, so a missing path or a folder gives null. A read failure
        // throws to the caller.
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), "utf-8").trim() : null;
    }
}
