/*
 * Receives the answer to the native request DistributionStrategy sends for placement 2 and resumes
 * its cpm flow. On success it marks the result consumed, passes it to the owner's listener without
 * test ids, sorts the ads by ecpm and hands them to handleGdt. On failure it reports the error to
 * the listener and calls handleCpm, so selection still proceeds with the configured flags.
 */
package com.ak.torch.strategy;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request.RequestConfig;

import java.util.List;

/**
 * gdt 原生广告请求回调，请求结束后按cpm处理
 */
final class GdtNativeCallback implements RequestConfig<List<TorchNativeAd>> {

    /**
     * Only onSuccess and onFailure act. The other callbacks are ignored.
     */
    private DistributionStrategy owner;

    GdtNativeCallback(DistributionStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<List<TorchNativeAd>> data) {

        Logger.d("DistributionStrategy onRequestSuccess native");

        data.consumed = true;
        owner.listener.onSuccessWithIds(data, null, owner.adSpace);

        // 给ads降序排序。
        DistributionStrategy.sortAds(data.data);

        // A null or empty list leaves placement 2's flag as configured, because averageCpm returns
        // -1.
        owner.handleGdt(data.data);
    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {

    }

    @Override
    public void onError(int sdkErrorCode, String sdkErrorMsg) {

    }

    @Override
    public void onFailure(int platform, boolean isSdk, int errorCode, String errorMsg) {

        Logger.d("DistributionStrategy onRequestPlFailed native");

        //不考虑gdt失败的失败情况
        owner.listener.onErrorWithInfo(errorCode, errorMsg, owner.adSpace);

        // Skips handleGdt, so no gdt average is written.
        owner.handleCpm();
    }

    @Override
    public void onCache(Result<List<TorchNativeAd>> data) {

    }

    @Override
    public void onSuccessWithIds(Result<List<TorchNativeAd>> data, List<Integer> testId, AdInfo adconfig) {

    }
}
