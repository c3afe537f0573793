/*
 * Holds one ad rule sent by the server, as deserialized by Gson, and exposes it read-only to the
 * strategy and registration code. Sentinel defaults mark values that are missing or unlimited.
 */
package com.ll.fishreader.pangolin.strategy;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AdConfig {  // 此bean代表服务器端配置
    /**
     * The switch statements in AdManager map ids 0 to 3 to ad loaders. Any other id, including
     * this default, makes the config be skipped.
     */
    public static final int TYPE_INVALID = -1;
    public static final int TYPE_TEMPLATE = 0;
    public static final int TYPE_FEED = 1;
    public static final int TYPE_GDT = 2;
    public static final int TYPE_SEARCH = 3;
    private static final int DEFAULT_DAY_LIMIT = -1;
    private static final int DEFAULT_PLAY_INTERVAL = 1;
    private static final int DEFAULT_PRIORITY = 0;

    @SerializedName("ad_id")
    int adId = TYPE_INVALID;  // 广告id

    @SerializedName("pos_ids")
    @Nullable
    List<String> posIds;  // 广告位id集合

    @SerializedName("highly_priority")
    int highlyPriority = 0;  // 最高优先级

    @SerializedName("play_interval")
    int playInterval = DEFAULT_PLAY_INTERVAL;  // 间隔

    @SerializedName("day_show_times")
    int dayShowTimes = DEFAULT_DAY_LIMIT;  // 每天显示次数

    @SerializedName("priority")
    int priority = DEFAULT_PRIORITY;  // 优先级

    @SerializedName("irrigation_times")
    int irrigationTimes = 0;  // 广告灌注次数

    @SerializedName("show_pos_type")
    List<String> showPosTypes;  // 展示位置

    public int getAdId() {
        return adId;
    }

    public boolean isHighlyPriority() {
        // Any nonzero server value counts as highly priority, not only 1.
        return highlyPriority != 0;
    }

    public boolean hasNoDayLimit() {
        return dayShowTimes == DEFAULT_DAY_LIMIT;
    }

    @Nullable
    public List<String> getPosIds() {
        return posIds;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public int getDayShowTimes() {
        return dayShowTimes;
    }

    public int getPriority() {
        return priority;
    }

    public int getIrrigationTimes() {
        return irrigationTimes;
    }

    public List<String> getShowPosTypes() {
        return showPosTypes;
    }

    /**
     * Concatenates the types in list order with no separator, so ["1","2"] gives "12". A null list
     * gives the text "null", which buildKey then uses as part of the key.
     */
    public String getShowPosTypeKey() {
        if (showPosTypes == null) {
            return "null";
        }
        StringBuilder showTypes = new StringBuilder();
        for (String type : showPosTypes) {
            showTypes.append(type);
        }
        return showTypes.toString();
    }
}
