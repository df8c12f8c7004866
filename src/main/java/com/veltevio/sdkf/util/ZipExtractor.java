/*
 * Scans every zip entry once, writes matching file entries into one flat folder and counts them.
 * Errors are logged and reported through the result, never thrown.
 */
package com.veltevio.sdkf.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies entries of a zip file into a folder, by their file names.
 */
public class ZipExtractor {

    /**
     * count is the number of files written. success is set only after the whole zip was read, so a
     * failure partway leaves it false even when count is above zero.
     */
    public static class Result {
        public boolean success;
        public int count;
    }

    /**
     * With prefix false, extracts the one entry named name; with prefix true, every file entry
     * whose name starts with name. Success means at least one entry was written; a missing or
     * unreadable zip is a failure.
     */
    public static Result extract(File zip, String destDir, String name, boolean prefix) {
        Result result = new Result();
        try (ZipFile zipFile = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // Folder entries are skipped. Exact mode compares the full entry name; prefix mode
                // matches by start, e.g. lib/arm64-v8a/ matches lib/arm64-v8a/libx.so.
                if (entry.isDirectory() || !(prefix ? entryName.startsWith(name) : entryName.equals(name))) {
                    continue;
                }
                // Only the last path segment is kept, so lib/arm64-v8a/libx.so lands as
                // destDir/libx.so. Two entries with the same file name overwrite each other.
                File out = new File(destDir, entryName.substring(entryName.lastIndexOf('/') + 1));
                // Creates destDir on first use.
                out.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    byte[] buffer = new byte[8192];
                    // Copies in 8 KB chunks until the stream is exhausted.
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
                // Counted only after the file was fully written and closed.
                result.count++;
            }
            result.success = result.count > 0;
        } catch (Exception e) {
            PluginLog.log("ZipExtractor", "extract " + name + " from " + zip + " failed: " + e);
        }
        return result;
    }
}
