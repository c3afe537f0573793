/*
 * Keeps per-key float counters in a private SharedPreferences file, reached through a lazily built
 * singleton. When the singleton is built, a stored last-clean date that differs from today's
 * yyyy-MM-dd string wipes every key, and today's date is then saved.
 */
package com.ak.torch.strategy;

import android.content.Context;
import android.content.SharedPreferences;

import com.ak.base.context.ContextHolder;
import com.ak.base.utils.DateUtils;

class DailyCounter {

    private SharedPreferences prefs;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile DailyCounter instance;

    private DailyCounter(Context context) {

        if (null == prefs) {
            prefs = context.getSharedPreferences(
                    "queue_torch_platform", Context.MODE_PRIVATE);
        }

        String lastTime = prefs.getString("key_last_cleantime", "");
        String curTime = DateUtils.formatDate("yyyy-MM-dd", 0);

        // The date is compared only here, when the singleton is built, so a process that stays
        // alive past midnight keeps counting into the same keys.
        if (!lastTime.equals(curTime)) {

            // 自动清除上次保留的流量统计数据
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.putString("key_last_cleantime", curTime).commit();
        }
    }

    public static DailyCounter getInstance() {

        if (null == instance) {
            synchronized (DailyCounter.class) {
                if (null == instance) {
                    instance = new DailyCounter(ContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    public synchronized float getCount(String key) {
        // A key never written reads as 0.
        return prefs.getFloat(key, 0f);
    }

    /**
     * Synchronized like getCount, so two callers cannot both read 2 and both write 3. commit
     * writes before returning.
     */
    public synchronized void increment(String key) {

        float value = getCount(key);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value + 1).commit();
    }
}
