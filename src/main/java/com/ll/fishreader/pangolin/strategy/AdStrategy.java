/*
 * Decides whether one ad rule may serve a request for a position type. It tracks an in-memory play
 * count per type and a daily show count in preferences. A strategy returns params only when the
 * type passes the rule's filter, the daily cap isn't reached, and either the play count is under
 * the interval or the rule is highly priority. AdManager resets the play counts once the last
 * strategy has been tried.
 */
package com.ll.fishreader.pangolin.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.utils.PrefsHelper;

import java.util.HashMap;
import java.util.Map;

class AdStrategy implements Comparable<AdStrategy> {
    /**
     * The preference keys append the ad id, so strategies with the same ad id share one daily
     * counter.
     */
    private static final String SHOW_COUNT_KEY_PREFIX = "ad_today_show_count_";
    private static final String SHOW_COUNT_TIME_KEY_PREFIX = SHOW_COUNT_KEY_PREFIX + "timestamp_";
    private int sourceFlag;
    private int slotType;
    private Map<String, Integer> playCounts; // Map<show_pos_type, play_count>
    private AdConfig config;

    AdStrategy(int sourceFlag, int slotType, @NonNull AdConfig config) {
        this.sourceFlag = sourceFlag;
        this.slotType = slotType;
        this.config = config;
        // Only types "1" and "2" have counts, so requestAd logs and returns null for any other
        // posType.
        playCounts = new HashMap<>(2);
        playCounts.put("1", 0);
        playCounts.put("2", 0);
    }

    private int getTodayShowCount() {
        int res = PrefsHelper.getInstance().getInt(SHOW_COUNT_KEY_PREFIX + config.getAdId(), 0);
        long timestamp = PrefsHelper.getInstance().getLong(SHOW_COUNT_TIME_KEY_PREFIX + config.getAdId(), 0L);
        // The timestamp is the time of the last save, so a count from another day reads as zero
        // and is reset.
        if (!DateUtils.isToday(timestamp)) {
            saveTodayShowCount(0);
            res = 0;
        }
        return res;
    }

    private void saveTodayShowCount(int count) {
        PrefsHelper.getInstance().putInt(SHOW_COUNT_KEY_PREFIX + config.getAdId(), count);
        PrefsHelper.getInstance().putLong(SHOW_COUNT_TIME_KEY_PREFIX + config.getAdId(), System.currentTimeMillis());
    }

    public int compareStrategy(AdStrategy strategy) {
        // A highly-priority rule sorts first. Otherwise the larger priority value comes first.
        if (this.config.isHighlyPriority()) {
            return -1;
        } else if (strategy.config.isHighlyPriority()) {
            return 1;
        }
        int priority = Integer.compare(strategy.config.getPriority(), this.config.getPriority());// 大的放在前面
        return priority;
    }

    @Nullable
    public AdParams requestAd(int playCount, String posType) {
        if (config.getShowPosTypes() != null  /* non-null means filtered */
                && !config.getShowPosTypes().contains(posType)) {
            return null;
        }
        int todayShowCount = 0;  // 今日已展示次数
        if (!config.hasNoDayLimit()) {
            todayShowCount = getTodayShowCount();
            if (todayShowCount >= config.getDayShowTimes()) {
                return null;
            }
        }
        Integer curPlayInterval = playCounts.get(posType);
        if (curPlayInterval == null) {
            Logger.e("AdvertisementManager", "ADRequestStrategy curPlayInterval is null!");
            return null;
        }
        // With the default interval of 1, a count of 0 serves and becomes 1. Later calls then
        // return null until resetPlayCount runs. Highly-priority rules ignore the interval.
        if (curPlayInterval >= config.getPlayInterval() && !config.isHighlyPriority()) {  // 插播次数已达间隔且不是首要展示的策略
            return null;
        } else {
            playCounts.put(posType, curPlayInterval + 1);
            // With no day limit, todayShowCount starts at 0, so the saved count becomes 1.
            todayShowCount++;
            saveTodayShowCount(todayShowCount);
            AdParams adParams = new AdParams(sourceFlag, slotType, posType);
            if (config.getIrrigationTimes() > 0) {
                Bundle extras = new Bundle();  // 模板广告需要的扩展
                extras.putInt("irrigation_times", config.getIrrigationTimes());
                adParams.setExtras(extras);
            }
            // This is the same key that AdManager registered the loader under.
            adParams.setKey(AdManager.buildKey(config));
            return adParams;
        }
    }

    public void resetPlayCount(String posType) {
        playCounts.put(posType, 0);
    }

    @Override
    public int compareTo(@NonNull AdStrategy o) {
        return compareStrategy(o);
    }
}
