/*
 * Loads one splash ad for an ad space, either from SplashCache or through an online request that
 * OnlineSplashTask runs on TaskExecutor. That task's callback works directly on this loader's
 * package-visible fields. The result field holds the cache entry, and useCachedResult and
 * notifyFailure read it so that a later online failure or timeout falls back to a cached success.
 * Mode 0 prefers the cache and goes online only when the cache lacks a success. Mode 1 reports
 * only the cache. Experiment spaces always go online.
 */
package com.ak.torch.plak.splash.loader;

import com.ak.base.utils.SwitchUtils;
import com.ak.thread.TaskExecutor;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.ApiResult;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.Loader;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.SplashCache;
import com.ak.torch.plak.extra.SplashAdExtra;

public final class OnlineSplashLoader implements Loader {
    String appId;
    AdInfo adSpace;
    /**
     * Only 0 and 1 are handled; any other value makes request do nothing while the network is
     * connected.
     */
    private int mode;
    RequestConfig<TorchNativeSplashAd> callback;
    private ApiResult<TorchNativeSplashAd> result;

    public OnlineSplashLoader(AdInfo adInfo, String appId, int mode, RequestConfig<TorchNativeSplashAd> config) {
        this.adSpace = adInfo;
        this.appId = appId;
        this.mode = mode;
        this.callback = config;
    }

    /**
     * A cached success always replaces the failure. A timeout otherwise gives onError. Any other
     * failure is reported through onFailure only when result holds a failed cache entry, and when
     * result is null it produces no callback.
     */
    final void notifyFailure(int code, String message, boolean timeout) {
        if (!useCachedResult()) {
            if (timeout) {
                this.callback.onError(code, message);
            } else if (this.result != null && this.result.type == ApiResult.ResultType.FAILURE) {
                this.callback.onFailure(1, true, code, message);
            }
        }
    }

    private void requestOnline() {
        TaskExecutor.getInstance().execute(new OnlineSplashTask(this, "online_splash"));
    }

    /**
     * Returns true only after reporting the cached success as offline (online false), through
     * onCache with -1 when its extra is marked cached and through onSuccess otherwise.
     */
    private boolean useCachedResult() {
        if (this.result == null || this.result.type != ApiResult.ResultType.SUCCESS) {
            return false;
        }
        if (((SplashAdExtra) this.result.data.mNativeAdapter.getAdBean().getExtra()).isCached()) {
            this.callback.onCache(new RequestConfig.Result<>(this, false, -1, this.result.data));
        } else {
            this.callback.onSuccess(new RequestConfig.Result(this, 1, false, this.result.data));
        }
        return true;
    }

    @Override // com.ak.torch.core.request.Loader
    public final void onTimeout() {
        // Timeouts use code 11000013 and take the onError path.
        notifyFailure(11000013, "splash_time_out", true);
    }

    @Override // com.ak.torch.core.request.Loader
    public final void request() {
        // Without a network every mode and experiment space fails at once with code 11000004,
        // reported as online.
        if (SwitchUtils.isNetworkConnected()) {
            if (this.adSpace.isExperiment()) {
                requestOnline();
            } else {
                switch (this.mode) {
                    case 0:
                        // When the cache entry is not a success, the loader goes online and keeps
                        // that entry in result, so a later online failure reaches onFailure.
                        if (SplashCache.hasCache(this.adSpace.getAdSpace().getmAdSpaceId())) {
                            this.result = SplashCache.getCache(this.adSpace.getAdSpace().getmAdSpaceId());
                            if (!useCachedResult()) {
                                requestOnline();
                                return;
                            }
                            return;
                        }
                        // The online task is handed to TaskExecutor before result is filled from
                        // the cache, so a later failure or timeout can fall back on whatever
                        // getCache returned.
                        requestOnline();
                        this.result = SplashCache.getCache(this.adSpace.getAdSpace().getmAdSpaceId());
                        return;
                    case 1:
                        // Mode 1 never requests online; the cache entry's success or failure is
                        // reported directly with online false.
                        this.result = SplashCache.getCache(this.adSpace.getAdSpace().getmAdSpaceId());
                        if (this.result.type == ApiResult.ResultType.SUCCESS) {
                            if (((SplashAdExtra) this.result.data.mNativeAdapter.getAdBean().getExtra()).isCached()) {
                                this.callback.onCache(new RequestConfig.Result<>(this, false, -1, this.result.data));
                                return;
                            } else {
                                this.callback.onSuccess(new RequestConfig.Result(this, 1, false, this.result.data));
                                return;
                            }
                        } else {
                            this.callback.onFailure(1, false, this.result.code, this.result.message);
                            return;
                        }
                    default:
                        return;
                }
            }
        } else {
            this.callback.onFailure(1, true, 11000004, "network not connected");
        }
    }
}
