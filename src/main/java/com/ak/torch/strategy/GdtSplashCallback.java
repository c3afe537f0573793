/*
 * Splash counterpart of the gdt native callback for source type 7. On success it wraps the single
 * splash ad in a one-element list, marks the result consumed, forwards it to the owner's listener
 * and passes the list to handleGdt. On failure it reports the error to the listener and goes
 * straight to handleCpm with the configured flags.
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
 * gdt 开屏广告请求回调，请求结束后按cpm处理
 */
final class GdtSplashCallback implements RequestConfig<TorchNativeSplashAd> {

    /**
     * Only onSuccess and onFailure act. The other callbacks are ignored.
     */
    private DistributionStrategy owner;

    GdtSplashCallback(DistributionStrategy owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Result<TorchNativeSplashAd> data) {

        Logger.d("DistributionStrategy onRequestSuccess splash");

        data.consumed = true;
        List<TorchNativeAd> nativeAds = new ArrayList<>();
        // One element needs no sorting, and averageCpm simply returns this ad's ecpm, or -1 if
        // that ecpm is -1.
        nativeAds.add(data.data);
        owner.listener.onSuccessWithIds(data, null, owner.adSpace);

        // The list is built before the listener call but handed to handleGdt only after it.
        owner.handleGdt(nativeAds);
    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {

    }

    @Override
    public void onError(int sdkErrorCode, String sdkErrorMsg) {

    }

    @Override
    public void onFailure(int platform, boolean isSdk, int errorCode, String errorMsg) {

        Logger.d("DistributionStrategy onRequestPlFailed splash");

        //不考虑gdt失败的失败情况
        owner.listener.onErrorWithInfo(errorCode, errorMsg, owner.adSpace);

        // The cpm selection still runs, just without a gdt average.
        owner.handleCpm();
    }

    @Override
    public void onCache(Result<TorchNativeSplashAd> data) {

    }

    @Override
    public void onSuccessWithIds(Result<TorchNativeSplashAd> data, List<Integer> testId, AdInfo adconfig) {

    }
}
