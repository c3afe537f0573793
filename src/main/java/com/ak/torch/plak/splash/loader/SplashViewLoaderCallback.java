/*
 * Adapts OnlineSplashLoader results for a SplashViewLoader. Success and cache results store the ad
 * on the owner, set result.owner to that owner and pass on to the owner's callback, while failures
 * pass on unchanged. Errors, including timeouts, and experiment results are dropped, so a timeout
 * with no cached success reaches no one.
 */
package com.ak.torch.plak.splash.loader;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.RequestConfig;

import java.util.List;

final class SplashViewLoaderCallback implements RequestConfig<TorchNativeSplashAd> {
    private SplashViewLoader owner;

    SplashViewLoaderCallback(SplashViewLoader loader) {
        this.owner = loader;
    }

    @Override
    public final void onError(int code, String msg) {
    }

    @Override
    public final void onErrorWithInfo(int code, String msg, AdInfo adInfo) {
    }

    @Override
    public final void onFailure(int count, boolean online, int code, String msg) {
        this.owner.callback.onFailure(count, online, code, msg);
    }

    @Override
    public final void onSuccess(RequestConfig.Result<TorchNativeSplashAd> result) {
        this.owner.splashAd = result.data;
        // Receivers then see the SplashViewLoader, which can show the ad, instead of the inner
        // OnlineSplashLoader.
        result.owner = this.owner;
        this.owner.callback.onSuccess(result);
    }

    @Override
    public final void onCache(RequestConfig.Result<TorchNativeSplashAd> result) {
        this.owner.splashAd = result.data;
        result.owner = this.owner;
        this.owner.callback.onCache(result);
    }

    @Override
    public final void onSuccessWithIds(RequestConfig.Result<TorchNativeSplashAd> result, List<Integer> list, AdInfo adInfo) {
    }
}
