package com.ll.fishreader.config.model.response.update;

import com.google.gson.annotations.SerializedName;
import com.ll.fishreader.config.model.PluginInfo;
import com.ll.fishreader.config.model.ReaderConfig;
import com.ll.fishreader.config.model.UpdateInfo;
import com.ll.fishreader.update.config.model.ChannelBookInfo;

/**
 * The config check's answer: the reader config, an app update, the book-parser plugin and the
 * channel's book; each may be missing.
 */
public class UpdateCheckResult {

    @SerializedName("config")
    private ReaderConfig config;
    @SerializedName("update_info")
    private UpdateInfo updateInfo;
    @SerializedName("book_bundle")
    private PluginInfo bookBundle;
    @SerializedName("channel_book")
    private ChannelBookInfo channelBook;

    public ReaderConfig getConfig() {
        return config;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }

    public PluginInfo getBookBundle() {
        return bookBundle;
    }

    public ChannelBookInfo getChannelBook() {
        return channelBook;
    }
}
