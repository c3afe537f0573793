/*
 * Chooses, for one ad space request, the StrategySelector handed to the caller's StrategyListener,
 * sometimes after preliminary max and gdt ad requests. request() loads the space's config. With no
 * usable slots it goes straight to executeMax. With one non-cpm slot it runs executeStrategy at
 * once. Otherwise it sends a max request whose callback calls maxCallback to pick a slot and
 * average the returned ecpm. executeStrategy branches on slotType: flow and priority build a
 * selector at once, while cpm first writes averaged cpms into the spaces' zjsFlag, possibly after
 * a gdt request, and then handleCpm builds the selector. Selection finishes in notifyResult, which
 * calls onStrategyReady and clears the requesting flag.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.base.util.PrefixHelper;
import com.ak.torch.base.codec.KeyCodec;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.bridge.BridgeDispatcher;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.strategy.config.StrategyConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行策略代码的核心类
 */
public final class DistributionStrategy {

    /**
     * Set by maxCallback, or to the only slot in request(). executeCpm and handleGdt overwrite
     * zjsFlag on the SpaceConfig objects in its spaces list.
     */
    StrategyConfig.SlotConfig slotConfig;

    /**
     * The caller's listener. The max and gdt callbacks forward ad results and errors to it before
     * the strategy continues. It is assigned only after the space config passes validation.
     */
    RequestConfig listener;

    // 请求的广告位
    AdInfo adSpace;

    // 策略结果回调
    private StrategyListener callback;

    /**
     * Makes request() return false while set. Set in request() before the strategy runs and
     * cleared in notifyResult.
     */
    private boolean requesting = false;

    // 广告位
    StrategyConfig.AdSpaceConfig spaceConfig;

    /**
     * -1 means no usable max average. Otherwise it holds the average ecpm of the max ads, which
     * executeCpm then replaces with the discounted value.
     */
    int maxCpm = -1;

    // 运行策略
    void executeStrategy() {

        Logger.d("DistributionStrategy executeStrategy");

        // A slot without spaces falls back to max traffic before slotType is even read.
        if (slotConfig.spaces == null || slotConfig.spaces.size() == 0) {
            executeMax();
            return;
        }

        // 如果策略不合法的话使用max的流量分配
        Logger.d("DistributionStrategy type " + slotConfig.slotType);

        StrategySelector selector;

        // Types 2 and 3 build their selector here. Type 1 may wait for a gdt request before
        // handleCpm builds one, and any other type goes to max.
        switch (slotConfig.slotType) {

            // 按流量分配
            case 2:

                Logger.d("DistributionStrategy executeFlow");
                selector = new StrategySelector(2,
                        spaceConfig.name, slotConfig.spaces);
                break;

            // 按优先级
            case 3:

                Logger.d("DistributionStrategy executePriority");
                selector = new StrategySelector(3,
                        spaceConfig.name, slotConfig.spaces);
                break;

            // 按竞价
            case 1:

                executeCpm();
                return;

            default:

                executeMax();
                return;
        }

        // Only types 2 and 3 reach this line; the other branches return after delegating.
        notifyResult(selector);
    }

    /**
     * 策略结果处理
     */
    private void notifyResult(StrategySelector selector) {
        Logger.d("DistributionStrategy callBack");

        // With no slot, the selected rate and space are reported as 0. Otherwise they are the
        // slot's type and testId.
        if (slotConfig == null) {
            selector.setSelectedRate(0);
            selector.setSelectedSpace(0);
        } else {
            selector.setSelectedRate(slotConfig.slotType);
            selector.setSelectedSpace(slotConfig.testId);
        }

        callback.onStrategyReady(selector);
        // Cleared only after onStrategyReady returns, so a request() made from inside that
        // callback during a running flow returns false.
        requesting = false;
    }

    /**
     * 处理gdt返回的广告，以其平均cpm作为gdt的zjs flag，然后按cpm处理
     */
    void handleGdt(List<? extends TorchNativeAd> ads) {
        // Example: gdt ads with ecpm 60 and 40 (zjsNum 2 or more) set placement 2's zjsFlag to 50
        // before handleCpm builds the cpm selector.
        Logger.d("DistributionStrategy handleGDT");
        int gdtCpm = averageCpm(ads);
        // -1 (no ads, or a -1 ecpm first) leaves the configured flag of placement 2 untouched.
        if (gdtCpm != -1) {

            // Only the first space with placementId 2 is updated.
            for (int i = 0; i < slotConfig.spaces.size(); i++) {

                StrategyConfig.SpaceConfig space = slotConfig.spaces.get(i);

                // 找到gdt
                if (space.placementId == 2) {
                    space.zjsFlag = gdtCpm;
                    break;
                }
            }
        }

        // Runs whether or not an average was found, so the cpm selection always follows a gdt
        // answer.
        handleCpm();
    }

    /**
     * max请求结束后选出策略并计算max平均cpm，然后运行策略
     */
    void maxCallback(List<Integer> testId, List<? extends TorchNativeAd> ads) {
        // Called by both max callbacks, on success and on failure.
        Logger.d("DistributionStrategy  maxCallback");
        // The slot must be settled before averageCpm runs, because averageCpm reads
        // slotConfig.zjsNum.
        slotConfig = null;
        if (testId != null) {
            Logger.d("DistributionStrategy  testId " + testId);
            // Null ids, or ids that selectSlot does not match, leave slotConfig null, and the
            // space's default slot is used instead.
            slotConfig = spaceConfig.selectSlot(testId);
        }

        if (slotConfig == null) {
            Logger.d("DistributionStrategy  mStrategyData=null");
            slotConfig = spaceConfig.getDefaultSlot();
        }

        // Null ads or an empty list set maxCpm to -1.
        maxCpm = -1;
        if (ads != null) {
            Logger.d("DistributionStrategy  ads.size " + ads.size());
            maxCpm = averageCpm(ads);
        }

        executeStrategy();
    }

    /**
     * 给ads按ecpm降序排序
     */
    static void sortAds(List<TorchNativeAd> ads) {
        // Order matters because averageCpm reads only the first zjsNum ads. Null or empty lists
        // are left alone.
        if (ads != null && ads.size() != 0) {
            Logger.d("DistributionStrategy  sortAds");
            Collections.sort(ads, new EcpmComparator());
        }
    }

    /**
     * 计算广告集合平均值
     */
    <T extends TorchNativeAd> int averageCpm(List<T> ads) {

        // Needs a non-null slotConfig for zjsNum. Null or empty input returns -1.
        if (ads == null || ads.size() == 0) {
            return -1;
        }

        int count = 0;
        int sum = 0;

        int size = ads.size();
        // Caps how many ads are averaged. With ecpms 90, 60, 30, 20 and zjsNum 3, only 90, 60 and
        // 30 are read.
        size = size >= slotConfig.zjsNum ? slotConfig.zjsNum : size;

        for (int i = 0; i < size; i++) {

            // 平台广告有一个出现了-1就表示此平台的出价无法使用了
            if (ads.get(i).mNativeAdapter.getAdBean().getInfo().getEcpm() == -1) {
                // Ads after a -1 are ignored even when valid. Ecpms 70, -1, 50 average to 70, and
                // a -1 first gives count 0 and a result of -1.
                break;
            }

            sum += ads.get(i).mNativeAdapter.getAdBean().getInfo().getEcpm();
            count++;
        }

        if (count > 0) {
            // Integer division truncates, so 5 and 4 average to 4.
            return sum / count;
        }

        return -1;
    }

    // 执行cpm
    private void executeCpm() {

        Logger.d("DistributionStrategy executeCpm mMaxCpm: " + maxCpm);

        // 如果不是-1，则表示已经请求过max
        if (maxCpm != -1) {

            // 超出告警线的话，直接走max流量
            if (maxCpm > slotConfig.maxThreshold) {
                // Over the threshold, the discount and any gdt request are skipped, and the
                // selector is built as pure max.
                executeMax();
                return;
            }

            // 重新对max cpm赋值
            maxCpm = (int) (maxCpm * slotConfig.getDiscount());

            // 将max cpm 作为max的zjs flag
            for (int i = 0; i < slotConfig.spaces.size(); i++) {

                StrategyConfig.SpaceConfig space = slotConfig.spaces.get(i);

                // 找到max
                if (space.placementId == 1) {
                    // Example: a max average of 80 with a discount of 0.9 makes placement 1's
                    // zjsFlag 72, since the int cast truncates.
                    space.zjsFlag = maxCpm;
                    break;
                }

            }
        }

        Logger.d("DistributionStrategy executeCpm mMaxCpm: " + maxCpm
                + " maxThreshold: " + slotConfig.maxThreshold);

        Map<Integer, StrategyConfig.SpaceConfig> needRequest = new HashMap<>();

        // 查看需要实时出价的渠道
        for (int i = 0; i < slotConfig.spaces.size(); i++) {
            StrategyConfig.SpaceConfig space = slotConfig.spaces.get(i);

            // Only a space with rollout 0 and placementId 2 triggers a live request. The break
            // keeps the map to at most that one entry.
            if (space.rollout == 0 && space.placementId == 2) {
                needRequest.put(space.placementId, space);
                break;
            }
        }

        // needRequest 如果>0表示有实时出价的渠道
        if (needRequest.size() > 0) {

            Logger.d("DistributionStrategy gdt 有实时cpm");

            for (Integer placementId : needRequest.keySet()) {

                if (placementId != 2) {
                    continue;
                }

                // The app key comes from a freshly loaded config. An empty key skips the request
                // and builds the cpm selector from the current flags.
                String gdtId = StrategyConfig.load().getAppKey(2).appKey;
                Logger.d("DistributionStrategy gdt appKey: " + gdtId);
                if (TextUtils.isEmpty(gdtId)) {
                    handleCpm();
                    continue;
                }

                // 请求到GDT的数据进行评估
                StrategyConfig.SpaceConfig gdtSpace = needRequest.get(2);
                Logger.d("DistributionStrategy requestGDT");
                StrategyResult strategyResult = new StrategyResult();
                strategyResult.setAppKey(gdtId);
                strategyResult.setVendorId(2);
                strategyResult.setSpaceId(gdtSpace.spaceId);
                strategyResult.setAdCount(spaceConfig.adCount);
                adSpace.applyResult(strategyResult);
                // 7 为开屏
                if (adSpace.getSourceType() == 7) {
                    // Source type 7 uses the splash callback and the dispatcher overload without a
                    // Context; every other type uses the native callback. The flow resumes in the
                    // callback, which calls handleGdt or handleCpm.
                    RequestConfig listener = new GdtSplashCallback(this);
                    BridgeDispatcher.get().request(adSpace.buildRequest(true),
                            0, adSpace.getTimeout(), listener);
                    continue;
                }

                RequestConfig listener = new GdtNativeCallback(this);
                BridgeDispatcher.get().request(
                        ContextHolder.getContext(), adSpace.buildRequest(true),
                        adSpace.getTimeout(), listener);
            }

        } else {

            Logger.d("DistributionStrategy gdt 没有实时cpm");

            // 没有需要真正请求的渠道的话，就直接这么走cpm流量
            handleCpm();
        }
    }

    // 处理cpm，执行策略然后回调
    void handleCpm() {
        // Reached from executeCpm directly, or from a gdt callback after any gdt average has been
        // applied. It builds a type 1 selector over the slot's spaces.
        Logger.d("DistributionStrategy handleCpm");
        // zjsFlags written by executeCpm and handleGdt are already in slotConfig.spaces at
        // this point.
        StrategySelector selector = new StrategySelector(1,
                spaceConfig.name, slotConfig.spaces);
        notifyResult(selector);
    }

    // 纯max流量
    private void executeMax() {

        Logger.d("DistributionStrategy maxStrategy");

        // A single synthetic space whose id is the space id encoded with the same pattern
        // request() uses for the max request. The type 3 selector is named by the raw space id.
        List<StrategyConfig.SpaceConfig> spaceConfigs = new ArrayList<>();
        spaceConfigs.add(new StrategyConfig.SpaceConfig(
                KeyCodec.encode(adSpace.getSpaceId(), "^ag{1}")));

        StrategySelector selector = new StrategySelector(
                3,
                adSpace.getSpaceId(), spaceConfigs);

        notifyResult(selector);
    }

    // 请求广告
    public synchronized boolean request(
            @NonNull AdInfo space,
            @NonNull RequestConfig listener,
            @NonNull StrategyListener callback) {

        Logger.d("DistributionStrategy request mIsRequesting: "
                + requesting + " spaceId: " + space.getSpaceId());

        // A flow still waiting for max or gdt callbacks refuses new requests until notifyResult
        // runs.
        if (requesting) {
            return false;
        }

        this.callback = callback;

        // The config is reloaded on every request.
        this.spaceConfig = StrategyConfig.load().getAdSpace(space.getSpaceId());
        this.adSpace = space;

        // 广告位为空时，拉取max广告
        if (spaceConfig == null || spaceConfig.slots == null
                || spaceConfig.slots.size() == 0) {
            Logger.d("DistributionStrategy  mAgSpace 不合法 ");
            executeMax();
            return true;
        }

        this.listener = listener;

        boolean needRequestMax;

        Logger.d("DistributionStrategy  needRequestMax " + spaceConfig.slots.size());
        // Example: one slot of type 2 runs at once. One slot of type 1, or any two slots, first
        // needs the max answer, either for its cpm average or for the testId that maxCallback uses
        // to choose among slots.
        if (spaceConfig.slots.size() == 1 && spaceConfig.slots.get(0).slotType != 1) {
            needRequestMax = false;
        } else {
            needRequestMax = true;
        }

        // Set only after validation, so the invalid-config path above never blocks later calls.
        requesting = true;

        // true 表示需要request max
        if (needRequestMax) {

            Logger.d("DistributionStrategy  needRequestMax");
            RequestConfig<? extends Object> maxListener;

            Logger.d("DistributionStrategy  requestMax");
            StrategyResult strategyResult = new StrategyResult();
            strategyResult.setVendorId(1);
            // The max request uses vendor id 1, the encoded space id, and the report code with its
            // prefix removed as app key.
            strategyResult.setSpaceId(KeyCodec.encode(space.getSpaceId(), "^ag{1}"));
            String maxID = PrefixHelper.removePrefix(ReportCodes.REPORT_MAX_CODE);
            strategyResult.setAppKey(maxID);

            space.applyResult(strategyResult);

            // 7 为开屏
            if (space.getSourceType() == 7) {
                maxListener = new MaxSplashCallback(DistributionStrategy.this);
                BridgeDispatcher.get().request(space.buildRequest(true),
                        0, space.getTimeout(), maxListener);
            } else {
                maxListener = new MaxNativeCallback(DistributionStrategy.this);
                BridgeDispatcher.get().request(ContextHolder.getContext(),
                        space.buildRequest(true), space.getTimeout(), maxListener);
            }

        } else {

            // 不需要请求max的时候，平台广告一定有且只有一个
            Logger.d("DistributionStrategy not needRequestMax");
            // The single slot here is never type 1, so maxCpm is not read on this path.
            slotConfig = spaceConfig.slots.get(0);
            executeStrategy();
        }

        return true;
    }

}
