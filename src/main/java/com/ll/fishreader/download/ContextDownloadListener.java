/*
 * Listens to a FileDownloader task and, when it completes, asks the system to open the file as an
 * Android package through a FileProvider content URI. The other callbacks do nothing.
 * UpdateDownloadListener replaces completion with its own behaviour.
 */
package com.ll.fishreader.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

/**
 * Hands a downloaded apk to the system installer.
 */
public class ContextDownloadListener extends FileDownloadListener {
    /**
     * Must equal the authority of a FileProvider the app declares, and the file must lie under a
     * path that provider exposes; otherwise getUriForFile throws IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.ll.freereader4.updatefileprovider";

    protected final Context context;

    public ContextDownloadListener(Context context) {
        // Holds the application context so the listener does not keep an activity alive during a
        // download.
        this.context = context.getApplicationContext();
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        Uri apk = FileProvider.getUriForFile(context, AUTHORITY, new File(task.getTargetFilePath()));
        // NEW_TASK is needed because an activity is started from the application context.
        // GRANT_READ_URI_PERMISSION lets the installer read the content URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(apk, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
