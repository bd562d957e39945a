/*
 * Deletes a path recursively, children before their parent because File.delete fails on a
 * non-empty directory; a null path does nothing and any exception is swallowed.
 */
package com.selmelia.andframe.bigapple.io;

import java.io.File;

public abstract class FileUtils {

    /**
     * Deletes the file, or the directory with everything under it; never throws.
     */
    public static void deleteFileOrDirectoryQuietly(String path) {
        if (path == null) {
            return;
        }
        try {
            delete(new File(path));
        } catch (Exception e) {
        }
    }

    private static void delete(File file) {
        // Null for a plain file, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
