package com.ak.torch.download.extend;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.download.ResourceDownloader;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.notify.DownloadNotificationManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own app downloads: each url goes to the cache folder as <id>.apk, where the id is the
 * url's hash and also the id of its notification. Unfinished downloads are kept and started again
 * by refresh().
 */
public final class DownloadExtendManager {
    private static volatile DownloadExtendManager instance;
    private final Map<String, String> unfinished = new HashMap<>();
    private DownloadNotificationManager notifications;

    private DownloadExtendManager() {
    }

    public static DownloadExtendManager getInstance() {
        if (instance == null) {
            synchronized (DownloadExtendManager.class) {
                if (instance == null) {
                    instance = new DownloadExtendManager();
                }
            }
        }
        return instance;
    }

    public synchronized DownloadNotificationManager getNotifications() {
        if (notifications == null) {
            notifications = new DownloadNotificationManager();
        }
        return notifications;
    }

    public static File getFile(int id) {
        return new File(AppContext.getCacheDir(), id + ".apk");
    }

    /**
     * Downloads the app at url, showing it as name in the notification.
     */
    public void start(final String url, final String name, int flag) {
        final int id = url.hashCode();
        synchronized (this) {
            unfinished.put(url, name);
        }
        getNotifications().getOrCreateNotification(id, name);
        ResourceDownloader.getInstance().download(url, AppContext.getCacheDir(), getFile(id).getName(), "",
                new ResourceDownloader.Callback() {
                    @Override
                    public void onDownloaded(File file) {
                        synchronized (DownloadExtendManager.this) {
                            unfinished.remove(url);
                        }
                        ContextHolder.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getNotifications().animateProgress(id, name);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String failedUrl, String reason) {
                        getNotifications().showError(id, name);
                    }
                });
    }

    /**
     * Starts every unfinished download again.
     */
    public void refresh() {
        Map<String, String> again;
        synchronized (this) {
            again = new HashMap<>(unfinished);
        }
        for (Map.Entry<String, String> entry : again.entrySet()) {
            start(entry.getKey(), entry.getValue(), 0);
        }
    }

    /**
     * Drops the download of the app the ad promotes: its notification and its file.
     */
    public void remove(AdBean adBean) {
        String url = adBean.getInfo().getAppBean().url;
        if (url == null) {
            return;
        }
        synchronized (this) {
            unfinished.remove(url);
        }
        getNotifications().cancelNotification(url.hashCode());
        getFile(url.hashCode()).delete();
    }
}
