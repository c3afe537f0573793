/*
 * Gson model of the config block in the update-check response; ConfigManager.applyConfig copies
 * its values into AdConstants and ProgressStore. Keys missing from the JSON leave the fields at 0,
 * which applyConfig ignores for readerAdPage but applies for exitAdPopupTimes.
 */
package com.ll.fishreader.config.model;

import com.google.gson.annotations.SerializedName;

public class ReaderConfig {

    @SerializedName("read_data_collect_interval")
    private int readDataCollectInterval; // 阅读数据收集时间间隔
    @SerializedName("reader_max_read_time")
    private int readerMaxReadTime; // 阅读器最长阅读时间
    @SerializedName("ad_source_index")
    private int adSourceIndex; // 广告源索引
    @SerializedName("exit_ad_popup_times")
    private int exitAdPopupTimes; // 退出阅读器的广告弹出次数
    @SerializedName("reader_ad_page")
    private int readerAdPage; // 阅读器广告分页

    public int getReadDataCollectInterval() {
        return readDataCollectInterval;
    }

    public int getReaderMaxReadTime() {
        return readerMaxReadTime;
    }

    public int getAdSourceIndex() {
        return adSourceIndex;
    }

    public int getExitAdPopupTimes() {
        return exitAdPopupTimes;
    }

    public int getReaderAdPage() {
        return readerAdPage;
    }
}
