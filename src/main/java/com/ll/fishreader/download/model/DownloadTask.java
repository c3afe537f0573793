package com.ll.fishreader.download.model;

import com.ll.fishreader.App;
import com.ll.fishreader.config.model.UpdateInfo;

import java.io.File;

/**
 * One file to fetch: its url, where it goes (the app update's apk in the cache dir unless given)
 * and whether an existing copy is fetched again.
 */
public class DownloadTask {
    private final String url;
    private final boolean force;
    private final String path;

    private DownloadTask(Builder builder) {
        url = builder.url;
        force = builder.force;
        path = builder.path != null ? builder.path
                : new File(App.getContext().getCacheDir(), "update.apk").getAbsolutePath();
    }

    /** The update's apk; an existing copy is kept. */
    public static DownloadTask fromUpdateInfo(UpdateInfo updateInfo) {
        return new Builder().url(updateInfo.getUrl()).build();
    }

    public String getUrl() {
        return url;
    }

    public boolean isForce() {
        return force;
    }

    public String getPath() {
        return path;
    }

    public static class Builder {
        private String url;
        private boolean force;
        private String path;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder force(boolean force) {
            this.force = force;
            return this;
        }

        public Builder path(String path) {
            this.path = path;
            return this;
        }

        public DownloadTask build() {
            return new DownloadTask(this);
        }
    }
}
