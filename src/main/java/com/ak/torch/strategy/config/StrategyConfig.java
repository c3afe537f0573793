/*
 * Reads the strategy JSON file that ProfileCallback writes and indexes it into two maps, app key
 * entries by pl_id and ad space entries by agspace name. load always returns a config with both
 * maps created, and they stay empty when reading or parsing throws. Each ad space holds slots and
 * each slot holds spaces. selectSlot prefers a slot whose test id is in the given list, then the
 * first slot flagged 0, then the first slot.
 */
package com.ak.torch.strategy.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ak.base.file.FileUtils;
import com.ak.base.log.Logger;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.env.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Desc: 策略配置实体类
 */
public final class StrategyConfig {
    /**
     * Keyed by pl_id; a later entry with the same id replaces an earlier one.
     */
    private Map<Integer, AppKeyConfig> appKeyMap;
    /**
     * Keyed by agspace name; a duplicate name replaces the earlier entry.
     */
    private Map<String, AdSpaceConfig> adSpaceMap;

    private StrategyConfig() {
    }

    public static StrategyConfig load() {
        StrategyConfig config = new StrategyConfig();
        JSONObject jsonObject;
        try {
            // Any throwable from reading or parsing is logged and treated as no config at all.
            jsonObject = new JSONObject(FileUtils.readString(new File(AppContext.getStrategyFilePath())));
        } catch (Throwable e) {
            Logger.error(e);
            jsonObject = null;
        }
        // Both maps are created after the try, so they exist even when parsing is skipped.
        config.appKeyMap = new HashMap<>();
        config.adSpaceMap = new HashMap<>();

        if (jsonObject == null) {
            Logger.debug("torch strategy source null.");
        } else {
            Logger.debug(jsonObject.toString());
            config.parseConfig(jsonObject);
        }
        return config;
    }

    /**
     * 解析配置文件
     */
    private void parseConfig(JSONObject config) {
        // Entries are keyed by the same pl_id that SpaceConfig carries, which lets
        // StrategyProvider find the app key for a chosen space.
        JSONArray appKeyList = JsonUtils.optArray(config, "appkeys");
        for (int i = 0; i < appKeyList.length(); i++) {
            JSONObject subConfig = JsonUtils.optObject(appKeyList, i);
            appKeyMap.put(subConfig.optInt("pl_id"), new AppKeyConfig(subConfig));
        }

        // StrategyProvider looks these entries up by its torch space id, so the agspace value must
        // match that id.
        JSONArray adSpaceList = JsonUtils.optArray(config, "agspaces");
        for (int i = 0; i < adSpaceList.length(); i++) {
            JSONObject subConfig = JsonUtils.optObject(adSpaceList, i);
            adSpaceMap.put(subConfig.optString("agspace"), new AdSpaceConfig(subConfig));
        }
    }

    /**
     * 获取广告位配置
     *
     * @return 广告位实体
     */
    @Nullable
    public AdSpaceConfig getAdSpace(String torchSpaceId) {
        // load, the only code that builds an instance, always sets this map, so this branch only
        // guards against that changing.
        if (adSpaceMap == null) {
            return null;
        }
        return adSpaceMap.get(torchSpaceId);
    }

    /**
     * 获取PlacementId的AppKey
     *
     * @param placementId pl_id
     * @return 配置文件中返回数据为空时或不存在时, 则返回null
     */
    @Nullable
    public AppKeyConfig getAppKey(Integer placementId) {
        return appKeyMap.get(placementId);
    }

    public Map<Integer, AppKeyConfig> getAppKeyMap() {
        return appKeyMap;
    }

    /**
     * A non-static inner class, so instances exist only through a StrategyConfig, here created in
     * parseConfig.
     */
    public final class AdSpaceConfig {

        public String name; // 广告位命名
        public int adCount;
        public List<SlotConfig> slots;

        private AdSpaceConfig(JSONObject subConfig) {
            // 单个广告位的数据
            name = subConfig.optString("agspace");
            adCount = subConfig.optInt("adcount");

            slots = new ArrayList<>();

            JSONArray slistArray = JsonUtils.optArray(subConfig, "slist");
            for (int i = 0; i < slistArray.length(); i++) {
                slots.add(new SlotConfig(JsonUtils.optObject(slistArray, i)));
            }

        }

        @Nullable
        public SlotConfig getDefaultSlot() {
            // With def values [1, 0, 0] the second slot is returned; with [1, 1] no slot has flag
            // 0 and the first slot is returned.
            if (slots.size() == 0) {
                return null;
            }

            for (SlotConfig slot : slots) {
                if (slot.defaultFlag == 0) {
                    return slot;
                }
            }

            return slots.get(0);
        }

        @Nullable
        public SlotConfig selectSlot(@NonNull List<Integer> testIds) {
            if (slots.size() == 0) {
                return null;
            }

            SlotConfig expSlot = null;
            SlotConfig defaultSlot = null;
            // Example: slots with testid [-1, 5, 7] and def [1, 0, 0]. With testIds [5] the second
            // slot matches and wins. With testIds [9] nothing matches, and the second slot is the
            // first with def 0, so it is returned.
            for (SlotConfig slot : slots) {
                if (testIds.contains(slot.testId)) {
                    expSlot = slot;
                    // Stopping here means the first slot matching a test id wins, even if a
                    // default slot appears earlier.
                    break;
                } else if (slot.defaultFlag == 0 && defaultSlot == null) {
                    defaultSlot = slot;
                }
            }

            if (expSlot != null) {
                return expSlot;
            }

            if (defaultSlot == null) {
                return slots.get(0);
            } else {
                return defaultSlot;
            }
        }
    }

    public final class SlotConfig {

        public int testId; // testid
        public int slotType;
        public int defaultFlag;
        public int zjsNum;
        public List<SpaceConfig> spaces;
        public int maxThreshold;
        private double discount; // 折扣

        private SlotConfig(JSONObject subConfig) {
            // A missing testid reads as -1, so such a slot matches only a list that contains -1.
            this.testId = subConfig.optInt("testid", -1);
            this.slotType = subConfig.optInt("stype");
            // A missing def reads as 0, which both slot pickers treat as the default flag.
            this.defaultFlag = subConfig.optInt("def", 0);

            this.zjsNum = subConfig.optInt("zjs_num", 1);
            this.maxThreshold = subConfig.optInt("max_threshold", 0);
            // A missing zk gives 1; getDiscount also turns zero or negative values into 1, so 0.8
            // stays 0.8 but 0 becomes 1.
            this.discount = subConfig.optDouble("zk", 1); // default=1

            this.spaces = new ArrayList<>();
            JSONArray spaceArray = JsonUtils.optArray(subConfig, "spaces");
            for (int i = 0; i < spaceArray.length(); i++) {
                this.spaces.add(new SpaceConfig(JsonUtils.optObject(spaceArray, i)));
            }
        }

        /**
         * @return discount
         */
        public double getDiscount() {
            return discount <= 0.0 ? 1 : discount;
        }
    }

    public static final class SpaceConfig {

        /**
         * The JSON constructor overwrites this; only the spaceId-only constructor keeps 1.
         */
        public int placementId = 1; // placement id
        public String spaceId;
        public int rollout;
        public int zjsFlag;

        private SpaceConfig(JSONObject subConfig) {
            this.placementId = subConfig.optInt("pl_id");
            this.spaceId = subConfig.optString("pl_spaceid");
            // A missing ro reads as 1.
            this.rollout = subConfig.optInt("ro", 1); // default 1
            this.zjsFlag = subConfig.optInt("zjs");
        }

        public SpaceConfig(String spaceId) {
            this.spaceId = spaceId;
        }
    }

    public final class AppKeyConfig {

        public String appKey;

        private AppKeyConfig(JSONObject subConfig) {
            subConfig.optInt("pl_id");
            this.appKey = subConfig.optString("appkey");
        }
    }
}
