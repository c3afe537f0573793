/*
 * Keeps per-ad-space polling settings for offline splash requests and computes when the next
 * request is due. Each space has its own SharedPrefs file named "splash_conf_" plus the space id.
 * getInstance returns one shared manager, and its getConfig creates one SplashConfig per id and
 * reuses it. SplashConfig stores the polling start offset and interval in seconds and the last
 * request time in milliseconds. OfflineSplashController reads the interval and delay when
 * scheduling, and OfflineSplashTask records each request time.
 */
package com.ak.torch.plak.splash.offline;

import com.ak.base.log.Logger;
import com.ak.base.storage.SharedPrefs;
import com.ak.base.utils.DateUtils;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.core.task.config.RemoteConfig;

import java.util.HashMap;
import java.util.Map;

public final class OfflineConfigManager {
    private static OfflineConfigManager instance = new OfflineConfigManager();
    private Map<String, SplashConfig> configs = new HashMap();

    private OfflineConfigManager() {
    }

    public final class SplashConfig extends SharedPrefs {
        private String adSpaceId;

        public SplashConfig(String adSpaceId) {
            super(AppContext.getContext(), "splash_conf_" + adSpaceId);
            this.adSpaceId = adSpaceId;
        }

        /**
         * Offset from the start of a day at which polling begins, stored in seconds with a default
         * of 30 and returned as milliseconds.
         */
        private long getPollingStartMillis() {
            return ((long) getInt("polling_start_" + this.adSpaceId, 30)) * 1000;
        }

        public final void setPollingInterval(int seconds) {
            putInt("polling_interval_" + this.adSpaceId, seconds);
            commit();
        }

        public final void setPollingStart(int seconds) {
            putInt("polling_start_" + this.adSpaceId, seconds);
            commit();
        }

        /**
         * A stored value above zero counts as seconds (600 gives 600000 ms). Otherwise the remote
         * "offline_interval" counts as hours, falling back to 4 when not positive, so 4 gives
         * 14400000 ms.
         */
        public final long getPollingInterval() {
            long interval = (long) getInt("polling_interval_" + this.adSpaceId, -1);
            Logger.debug("getPollingInterval:" + interval + "    polling_interval_" + this.adSpaceId);
            if (interval <= 0) {
                interval = (long) RemoteConfig.getInt("offline_interval", 4);
                if (interval <= 0) {
                    interval = 4;
                }
                interval *= 3600000;
            } else {
                interval *= 1000;
            }
            return interval;
        }

        /**
         * If the last request was before today, the delay is 30000 ms once today's start plus the
         * offset has passed, and otherwise the time left until then. If it was today, the next
         * time is last plus interval: it waits until then, or 30000 ms if that time has passed.
         * When the next time would fall after the start of the next day, it waits until the next
         * day's start plus the offset, so a 4 h interval with a late-evening request waits until
         * the following morning.
         */
        public final long getRequestDelay() {
            long lastRequestTime = getLong("last_req_time_" + this.adSpaceId);
            long dayStart = DateUtils.parseDate("yyyyMMdd", DateUtils.formatDate("yyyyMMdd", 0));
            long now = DateUtils.now();
            if (lastRequestTime < dayStart) {
                if (now > dayStart + getPollingStartMillis()) {
                    return 30000;
                }
            } else {
                long nextRequestTime = lastRequestTime + getPollingInterval();
                dayStart = DateUtils.parseDate("yyyyMMdd", DateUtils.formatDate("yyyyMMdd", 1));
                if (nextRequestTime <= dayStart) {
                    return nextRequestTime < now ? 30000 : nextRequestTime - now;
                }
            }
            return (dayStart + getPollingStartMillis()) - now;
        }

        /**
         * Must run after each request, since getRequestDelay measures the next delay from this
         * time.
         */
        public final void recordRequestTime() {
            putLong("last_req_time_" + this.adSpaceId, DateUtils.now());
            commit();
        }
    }

    public static OfflineConfigManager getInstance() {
        return instance;
    }

    /**
     * Each id gets one SplashConfig for the life of the process; repeated calls return the same
     * instance.
     */
    public final SplashConfig getConfig(String adSpaceId) {
        if (this.configs.containsKey(adSpaceId)) {
            return this.configs.get(adSpaceId);
        }
        SplashConfig splashConfig = new SplashConfig(adSpaceId);
        this.configs.put(adSpaceId, splashConfig);
        return splashConfig;
    }
}
