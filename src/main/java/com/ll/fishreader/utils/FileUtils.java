/*
 * Locates chapter files, computes a file's MD5, copies files or assets, and deletes folders
 * recursively. Copy and hash failures come back as false or an empty string instead of exceptions.
 */
package com.ll.fishreader.utils;

import android.content.Context;

import com.ll.fishreader.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtils {
    /**
     * Where a chapter's text is kept: files/chapters/&lt;book&gt;/&lt;source&gt;/&lt;chapter&gt;.txt.
     * With create set, its folder is made.
     */
    public static File getChapterFile(String bookId, String sourceId, String chapterId, boolean create) {
        // The ids are used as path segments just as given.
        File dir = new File(App.getContext().getFilesDir(), "chapters/" + bookId + "/" + sourceId);
        if (create) {
            // The result of mkdirs is not checked; a folder that already exists is left as it is.
            dir.mkdirs();
        }
        return new File(dir, chapterId + ".txt");
    }

    /** The file's md5 in lower-case hex, "" if it can't be read. */
    public static String getFileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // Reading stops once read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md5.digest()) {
                // A byte formatted with %02x is treated as unsigned, so -1 becomes "ff" and 5
                // becomes "05", giving 32 characters in all.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    public static boolean copyFile(File from, File to) {
        try (InputStream in = new FileInputStream(from)) {
            // The input is closed by try-with-resources whatever copy does.
            return copy(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyAsset(Context context, String asset, File to) {
        try (InputStream in = context.getAssets().open(asset)) {
            return copy(in, to);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean copy(InputStream in, File to) throws IOException {
        // An existing target file is overwritten.
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        // Reached only when nothing was thrown; callers turn an IOException into false.
        return true;
    }

    public static void deleteDirectory(File dir) {
        // listFiles gives null for a plain file, which ends the recursion there.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDirectory(child);
            }
        }
        // Children are deleted first because a directory is removed only once it is empty;
        // delete's result is not checked.
        dir.delete();
    }
}
