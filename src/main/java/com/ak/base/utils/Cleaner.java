/*
 * Deletes each entry directly under the "ak" folder of the app cache dir whose last-modified time
 * is more than seven days old, removing whole folders through FileUtils.delete.
 */
package com.ak.base.utils;

import com.ak.base.context.ContextHolder;
import com.ak.base.file.FileUtils;

import java.io.File;

/**
 * Removes files older than seven days from the SDK's cache folder.
 */
public final class Cleaner {
    /**
     * 7 × 24 × 3600 × 1000 = 604,800,000 ms.
     */
    private static final long MAX_AGE = 7L * 24 * 3600 * 1000;

    private Cleaner() {
    }

    public static File getCacheRoot() {
        return new File(ContextHolder.getContext().getCacheDir(), "ak");
    }

    public static void clean() {
        File[] files = getCacheRoot().listFiles();
        // listFiles gives null when the folder does not exist or cannot be read.
        if (files == null) {
            return;
        }
        long now = System.currentTimeMillis();
        for (File file : files) {
            if (now - file.lastModified() > MAX_AGE) {
                FileUtils.delete(file);
            }
        }
    }
}
