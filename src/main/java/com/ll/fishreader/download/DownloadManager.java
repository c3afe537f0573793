/*
 * A lazily created singleton that initialises FileDownloader with the application context once,
 * then turns each DownloadTask into a started FileDownloader task with the given listener.
 */
package com.ll.fishreader.download;

import com.ll.fishreader.App;
import com.ll.fishreader.download.model.DownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

/**
 * Runs downloads on FileDownloader; the listener hears the task's progress and end.
 */
public class DownloadManager {
    private static DownloadManager instance;

    private DownloadManager() {
        FileDownloader.setup(App.getContext());
    }

    /**
     * Synchronized so that concurrent first calls create, and run FileDownloader.setup, only once.
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /** Returns the download's id. */
    public int download(DownloadTask task, FileDownloadListener listener) {
        // With force false, FileDownloader may reuse a completed file already at the path instead
        // of fetching it again. The returned int is the task's download id.
        return FileDownloader.getImpl().create(task.getUrl())
                .setPath(task.getPath())
                .setForceReDownload(task.isForce())
                .setListener(listener)
                .start();
    }
}
