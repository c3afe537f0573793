/*
 * Supplies ad placement choices by combining a selector fetched through loadStrategy with local
 * config read once at construction. loadStrategy must finish first: until its callback sets the
 * selector, getStrategy returns null and the selected space and rate read 0. getStrategy counts
 * calls against a cap that release lowers again, and fills a result from the selector's next space
 * plus the app key and ad count held in config.
 */
package com.ak.torch.strategy;

import android.support.annotation.NonNull;

import com.ak.base.log.Logger;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.core.strategy.CompletionListener;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.strategy.StrategySource;
import com.ak.torch.strategy.config.StrategyConfig;

import java.util.List;

/**
 * @Desc: 策略模块的实现
 */

public final class StrategyProvider implements StrategySource {

    /**
     * Rises by one on every getStrategy call that passes the cap check, including calls that find
     * no space; release lowers it by one.
     */
    private int requestCount = 0; // 当前请求次数

    /**
     * Package-visible so StrategyCallback can set it; null until the strategy request completes.
     */
    StrategySelector strategy;

    private StrategyConfig config;

    public StrategyProvider() {
        this.config = StrategyConfig.load();
    }

    @Override
    public StrategyResult getStrategy(String torchSpaceId, List<Integer> tests) {
        if (requestCount < ReportCodes.maxStrategyRequests) {
            StrategyResult result;
            // The count rises before any lookup, so a miss still uses up one allowed request until
            // release is called.
            requestCount++;
            StrategyConfig.SpaceConfig space = null;
            if(strategy != null) {
                space = strategy.getJob(tests).nextAd();
            }
            result = new StrategyResult();
            if(space != null) {
                result.setSpaceId(space.spaceId);

                StrategyConfig.AppKeyConfig appKey = config.getAppKey(space.placementId);
                // A missing app key entry yields an empty string rather than null.
                result.setAppKey(appKey == null ? "" : appKey.appKey);

                result.setVendorId(space.placementId);
                StrategyConfig.AdSpaceConfig adSpace = config.getAdSpace(torchSpaceId);
                // Without an ad space entry for this id, the result keeps its default ad count.
                if(adSpace != null) {
                    result.setAdCount(adSpace.adCount);
                }
                Logger.debug("strategy return ,plId:" + result.getVendorId() + " ,torchSpaceId:" + torchSpaceId);

                return result;
            } else{
                Logger.debug("策略模块各广告平台未命中");
            }
        } else {
            Logger.debug("策略模块请求次数超过限制:" + ReportCodes.maxStrategyRequests);
            return null;
        }
        // Reached on a miss, when there is no selector yet or the job returns no space.
        return null;
    }

    @Override
    public void release() {
        requestCount--;
    }

    @Override
    public void loadStrategy(@NonNull AdInfo adInfo, @NonNull RequestConfig requestConfig, @NonNull final CompletionListener completionListener) {
        (new DistributionStrategy()).request(adInfo, requestConfig, new StrategyCallback(this, completionListener));
    }

    @Override
    public int getSelectedSpace() {
        return strategy == null ? 0 : strategy.getSelectedSpace();
    }

    @Override
    public int getSelectedRate() {
        return strategy == null ? 0 : strategy.getSelectedRate();
    }
}
