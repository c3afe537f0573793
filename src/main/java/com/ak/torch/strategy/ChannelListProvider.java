/*
 * Builds the list of vendor channels whose app keys apply to the device the code runs on. The
 * constructor loads a StrategyConfig once. Each getChannels call walks that config's app key map
 * and keeps an entry only when its key is vendor id 4, 5 or 7 and the device manufacturer matches
 * that id. For each kept entry it copies the app key and vendor id into a new StrategyResult.
 */
package com.ak.torch.strategy;

import com.ak.base.utils.DeviceUtils;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.core.channel.ChannelSource;
import com.ak.torch.strategy.config.StrategyConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 渠道商列表提供者
 */
public final class ChannelListProvider implements ChannelSource {

    /**
     * Loaded once in the constructor and reused by every getChannels call.
     */
    private StrategyConfig adStrategy;

    public ChannelListProvider() {
        adStrategy = StrategyConfig.load();
    }

    /**
     * 判断当前设备厂商是否与渠道对应：4 OPPO、5 小米、7 vivo
     */
    private static boolean isVendorAvailable(int vendorId) {
        // The comparison ignores case. Any vendor id other than 4, 5 or 7 returns false without
        // comparing anything.
        String phoneBrand = DeviceUtils.getManufacturer();
        switch (vendorId) {
            case 5:
                return phoneBrand.equalsIgnoreCase("xiaomi");
            case 7:
                return phoneBrand.equalsIgnoreCase("vivo");
            case 4:
                return phoneBrand.equalsIgnoreCase("OPPO");
            default:
                break;
        }
        return false;
    }

    @Override
    public List<StrategyResult> getChannels() {

        List<StrategyResult> result = new ArrayList<>();
        // A null map gives an empty list. Keys other than 4, 5 and 7 are skipped, so a map with
        // keys 2 and 5 on a matching device returns one result, with vendor id 5 and that entry's
        // app key.
        Map<Integer, StrategyConfig.AppKeyConfig> source = adStrategy.getAppKeyMap();

        if (null != source) {
            for (Map.Entry<Integer, StrategyConfig.AppKeyConfig> entry : source.entrySet()) {
                int key = entry.getKey();
                String appKey = entry.getValue().appKey;
                StrategyResult sr = null;
                switch (key) {
                    case 4:
                        if (isVendorAvailable(4)) {
                            sr = new StrategyResult();
                        }
                        break;
                    case 7:
                        if (isVendorAvailable(7)) {
                            sr = new StrategyResult();
                        }
                        break;
                    case 5:
                        if (isVendorAvailable(5)) {
                            sr = new StrategyResult();
                        }
                        break;
                    default:
                        break;
                }

                // sr stays null for an unknown key or a manufacturer mismatch, so such entries add
                // nothing.
                if (null != sr) {
                    sr.setAppKey(appKey);
                    sr.setVendorId(key);
                    result.add(sr);
                }
            }
        }

        return result;
    }
}
