/*
 * Reads a whole file into a UTF-8 string, writes a string over a file after creating any missing
 * parent folders, and deletes a file or a folder tree depth-first. Each stream is closed in a
 * finally block, so an IOException while reading or writing still releases the file handle before
 * it reaches the caller.
 */
package com.ak.base.file;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Whole-file reads and writes in UTF-8, and recursive delete.
 */
public final class FileUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private FileUtils() {
    }

    public static String readString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads 4 KB chunks until read returns -1 and decodes only at the end, so a multi-byte
            // character split across two chunks still decodes whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), UTF8);
        } finally {
            in.close();
        }
    }

    /**
     * Replaces the file's content, creating its folders when needed.
     */
    public static void writeString(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // If the folders cannot be made, the FileOutputStream below throws instead.
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(content.getBytes(UTF8));
        } finally {
            out.close();
        }
    }

    public static boolean delete(File file) {
        if (file.isDirectory()) {
            // Children go first because File.delete fails on a non-empty folder. listFiles gives
            // null on an I/O error, and then only the final delete is tried, whose result alone is
            // returned.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
