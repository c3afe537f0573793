/*
 * Receives the answer to the splash max request for source type 7 and hands control to
 * maxCallback. Only onSuccessWithIds and onFailure act; onSuccess does nothing. A present ad is
 * wrapped in a one-element list, marked consumed and forwarded to the owner's listener with its
 * test ids. A missing ad is reported as error 11000001, and the flow continues with an empty list.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.RequestConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * max 开屏广告请求回调，请求结束后运行策略
 */
final class MaxSplashCallback implements RequestConfig<TorchNativeSplashAd> {

    /**
     * Only onFailure and onSuccessWithIds act. The other callbacks are ignored.
     */
    private DistributionStrategy owner;

    MaxSplashCallback(DistributionStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<TorchNativeSplashAd> result) {

    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {

    }

    @Override
    public void onError(int sdkErrorCode, String sdkErrorMsg) {

    }

    @Override
    public void onFailure(int platform, boolean isSdk, int errorCode, String errorMsg) {
        Logger.d("DistributionStrategy  onRequestPlFailed splash");

        owner.listener.onErrorWithInfo(errorCode, errorMsg, owner.adSpace);

        // Null ids and ads make maxCallback choose the default slot and leave maxCpm at -1.
        owner.maxCallback(null, null);
    }

    @Override
    public void onCache(Result<TorchNativeSplashAd> result) {

    }

    @Override
    public void onSuccessWithIds(Result<TorchNativeSplashAd> zjsAds, List<Integer> testId, AdInfo adconfig) {

        Logger.d("DistributionStrategy  onRequestZjs splash");

        // Stays empty when no ad arrived, and averageCpm then returns -1.
        List<TorchNativeAd> nativeAds = new ArrayList<>();

        // 添加对象
        if (zjsAds != null && zjsAds.data != null) {

            nativeAds.add(zjsAds.data);
            zjsAds.consumed = true;

            // 回调
            owner.listener.onSuccessWithIds(zjsAds, testId, adconfig);

        } else {

            owner.listener.onErrorWithInfo(11000001, "max 请求失败", owner.adSpace);
        }

        // Always called, so the strategy runs even after an empty answer.
        owner.maxCallback(testId, nativeAds);
    }
}
