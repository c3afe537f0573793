/*
 * Closes a stream or other resource, ignoring null and logging an IOException instead of throwing
 * it.
 */
package com.ll.fishreader.utils;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Logger.e(e);
        }
    }
}
