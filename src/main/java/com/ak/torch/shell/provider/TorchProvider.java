/*
 * Content provider that opens files from the SDK's cache folder by name, always read-only, and
 * reports the apk MIME type for .apk paths. query, insert, delete and update do nothing.
 */
package com.ak.torch.shell.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.ak.torch.base.env.AppContext;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the apps the SDK downloaded (files in its cache folder) to the installer, read-only.
 */
public class TorchProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the last path segment is used, so /dl/sub/game.apk opens game.apk directly in the
        // cache folder; the requested mode is ignored.
        File file = new File(AppContext.getCacheDir(), new File(uri.getPath()).getName());
        // A missing file ends in a FileNotFoundException.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Any other path, or no path at all, gets no type.
        return uri.getPath() != null && uri.getPath().endsWith(".apk") ? "application/vnd.android.package-archive" : null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
