/*
 * Receives the answer to the native max request from DistributionStrategy.request and hands
 * control to maxCallback, which picks the slot and runs the strategy. Each outcome first reaches
 * the owner's listener: results with data, a null result as error 11000001, or the failure's own
 * code and message. Both onSuccess and onSuccessWithIds share one path.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request.RequestConfig;

import java.util.List;

/**
 * max 原生广告请求回调，请求结束后运行策略
 */
final class MaxNativeCallback implements RequestConfig<List<TorchNativeAd>> {

    /**
     * Only onFailure, onSuccess and onSuccessWithIds act. The other callbacks are ignored.
     */
    private DistributionStrategy owner;

    MaxNativeCallback(DistributionStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<List<TorchNativeAd>> data) {
        // Passing null test ids makes maxCallback use the space's default slot.
        onSuccessWithIds(data, null, owner.adSpace); // platform 1's native answer carries no experiment ids
    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {

    }

    @Override
    public void onError(int sdkErrorCode, String sdkErrorMsg) {

    }

    @Override
    public void onFailure(int platform, boolean isSdk, int errorCode, String errorMsg) {

        Logger.d("DistributionStrategy  onRequestPlFailed native");

        owner.listener.onErrorWithInfo(errorCode, errorMsg, owner.adSpace);

        // With null ids and ads, the default slot is chosen and maxCpm stays -1, so a cpm slot
        // uses only its configured flags.
        owner.maxCallback(null, null);
    }

    @Override
    public void onCache(Result<List<TorchNativeAd>> data) {

    }

    @Override
    public void onSuccessWithIds(Result<List<TorchNativeAd>> data, List<Integer> testId, AdInfo adconfig) {

        Logger.d("DistributionStrategy  onRequestZjs native");

        List<TorchNativeAd> ads = null;

        // A null result still continues the flow, with null ads.
        if (data != null) {
            ads = data.data;
            data.consumed = true;
            owner.listener.onSuccessWithIds(data, testId, adconfig);
        } else {
            owner.listener.onErrorWithInfo(11000001, "max 请求失败", owner.adSpace);
        }

        // 给ads降序排序。
        DistributionStrategy.sortAds(ads);

        // The ads were sorted first so averageCpm averages the highest-ecpm entries.
        owner.maxCallback(testId, ads);
    }
}
