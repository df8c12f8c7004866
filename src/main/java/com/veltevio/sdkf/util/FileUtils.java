/*
 * Whole-file reading with a named charset, and recursive folder deletion.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;

public class FileUtils {
    public static StringBuilder readFile(String path, String charset) throws IOException {
        // Reads the whole file into memory first; an unknown charset name then throws.
        return new StringBuilder(new String(Files.readAllBytes(new File(path).toPath()), Charset.forName(charset)));
    }

    /**
     * Deletes a folder with all it holds; a missing folder is no error.
     */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    /**
     * Depth first: children go before their folder, since a non-empty folder cannot be deleted.
     * listFiles is null for plain files, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
