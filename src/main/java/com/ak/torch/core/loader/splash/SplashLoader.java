/*
 * Holds splash material downloads back until the SDK opens the queue. Before load() runs, enqueue
 * only stores requests. load() sets the loaded flag and drains the stored list, and after that
 * enqueue starts each request at once. The flag and the list are both guarded by the singleton's
 * monitor, while start() is called outside the lock.
 */
package com.ak.torch.core.loader.splash;

import com.ak.base.log.Logger;
import com.ak.torch.base.download.ResourceDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 开屏素材（视频）的下载队列：load() 在 SDK 启动时打开队列，此前加入的请求那时才下载。
 */
public final class SplashLoader {
    private static final SplashLoader instance = new SplashLoader();
    private final List<DownloadRequest> pending = new ArrayList<>();
    private boolean loaded;

    private SplashLoader() {
    }

    public static SplashLoader getInstance() {
        return instance;
    }

    public static void load() {
        List<DownloadRequest> requests;
        synchronized (instance) {
            // Setting the flag and copying the list happen in one locked step. A request enqueued
            // at the same time therefore lands in the copy or is started directly, never both and
            // never neither.
            instance.loaded = true;
            requests = new ArrayList<>(instance.pending);
            instance.pending.clear();
        }
        for (DownloadRequest request : requests) {
            request.start();
        }
    }

    public void enqueue(DownloadRequest request) {
        synchronized (this) {
            if (!loaded) {
                pending.add(request);
                return;
            }
        }
        // This is reached only after load(). start() runs on the caller's thread, outside the
        // lock.
        request.start();
    }

    /**
     * 一个素材：地址、目录、文件名（空则由地址生成）、标签、md5（空则不校验）
     */
    public static final class DownloadRequest implements ResourceDownloader.Callback {
        final String url;
        final String dir;
        final String fileName;
        final String tag;
        final String md5;

        public DownloadRequest(String url, String dir, String fileName, String tag, String md5) {
            this.url = url;
            this.dir = dir;
            this.fileName = fileName;
            this.tag = tag;
            this.md5 = md5;
        }

        void start() {
            ResourceDownloader.getInstance().download(url, dir, fileName, md5, this);
        }

        @Override
        public void onDownloaded(File file) {
            Logger.debug("splash res downloaded:" + tag + " " + file);
        }

        @Override
        public void onFailed(String url, String reason) {
            Logger.debug("splash res failed:" + url + " " + reason);
        }
    }
}
