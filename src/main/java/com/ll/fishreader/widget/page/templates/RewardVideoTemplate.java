/*
 * Tracks how many reward videos were watched today for each key, stored in preferences as a JSON
 * object holding a date string and a count. checkDailyWatchLimit returns true once today's count
 * has reached the limit; when asked to increase, and still under the limit, it also records one
 * more watch. Subclasses reach it through checkWatchLimit, which supplies their own ReaderAd for
 * the limit. The whole check and update run under a class-wide lock, so callers using different
 * keys still take turns.
 */
package com.ll.fishreader.widget.page.templates;

import android.text.TextUtils;

import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.utils.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激励视频广告基类
 */
public abstract class RewardVideoTemplate extends PageTemplate {
    // 看视频加鱼币的key值
    public static final String ADD_COIN_KEY = "_add_coin";
    // 有免广告时间
    public static final String ADD_FREE_AD_TIME_KEY = "_add_free_ad_time";
    /**
     * Combined with the key, for example "reward_video_watch_count_add_coin".
     */
    private static final String WATCH_COUNT_KEY_PREFIX = "reward_video_watch_count";

    /**
     * Created lazily and shared; it is only used inside the class lock.
     */
    private static SimpleDateFormat dateFormat;

    public static boolean checkDailyWatchLimit(ReaderAd readerPage, String key, boolean increase) {
        synchronized (RewardVideoTemplate.class) {
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            }
            // The count resets when this formatted local day string no longer matches the stored
            // one.
            String curDate = dateFormat.format(new Date());
            String KEY = WATCH_COUNT_KEY_PREFIX + key;
            String str = PrefsHelper.getInstance().getString(KEY);
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // A missing "date" or "watch_count" throws JSONException, which is caught
                    // below, and the method then returns false.
                    String saveDate = (String) jsonObject.get("date");
                    if (curDate.equals(saveDate)) {
                        int watchCount = (Integer) jsonObject.get("watch_count");
                        // Falls back to 5 when no ReaderAd is available.
                        int maxWatchCount = readerPage != null ? readerPage.getMaxWatchCount() : 5;
                        // Example: with a maximum of 5 and a stored count of 5, this returns true
                        // and nothing is written.
                        if (watchCount >= maxWatchCount) {
                            return true;
                        }
                        // The check comes before the increment, so the watch that brings the count
                        // up to the maximum is still allowed. Example: count 4 becomes 5 and the
                        // method returns false.
                        if (increase) {
                            jsonObject.put("watch_count", watchCount + 1);
                            // 保存当日的观看总次数
                            PrefsHelper.getInstance().putString(KEY, jsonObject.toString());
                        }
                    } else {
                        // On a new day the count restarts at 1 whatever the old value was. Without
                        // increase nothing is written and the method returns false.
                        if (increase) {
                            jsonObject.put("watch_count", 1);
                            jsonObject.put("date", curDate);
                            // 保存当日的观看总次数
                            PrefsHelper.getInstance().putString(KEY, jsonObject.toString());
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure leaves storage unchanged and falls through to return false,
                    // so it counts as under the limit.
                    e.printStackTrace();
                }
            } else {
                // No stored value means no watch recorded yet, so the first one starts the count
                // at 1.
                if (increase) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("watch_count", 1);
                        jsonObject.put("date", curDate);
                        // 保存当日的观看总次数
                        PrefsHelper.getInstance().putString(KEY, jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return false;
        }
    }

    /**
     * Subclasses supply the ad whose maximum count applies; null means the default of 5.
     */
    protected abstract ReaderAd getReaderPage();

    /**
     * 检查是达到每日观看次数的最高上限
     */
    protected synchronized boolean checkWatchLimit(String key, boolean increase) {
        // Holds this instance's lock around the class-wide lock taken inside.
        return checkDailyWatchLimit(getReaderPage(), key, increase);
    }
}
