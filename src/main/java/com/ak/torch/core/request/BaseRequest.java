package com.ak.torch.core.request;

import com.ak.torch.base.bean.AdInfo;

import java.util.List;

/**
 * A request that is its own result sink: start() hands the ad info to load together with an
 * empty result owned by this request. The answers do nothing here; subclasses override those
 * they use.
 */
public abstract class BaseRequest<T> implements RequestConfig<T> {
    protected final AdInfo adInfo;

    public BaseRequest(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    protected abstract void load(AdInfo adInfo, RequestConfig.Result<T> result);

    public void start() {
        load(adInfo, new RequestConfig.Result<T>(this, adInfo.getPlatform(), true, null));
    }

    @Override
    public void onError(int code, String msg) {
    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {
    }

    @Override
    public void onFailure(int platform, boolean isSdk, int code, String msg) {
    }

    @Override
    public void onSuccess(Result<T> result) {
    }

    @Override
    public void onCache(Result<T> result) {
    }

    @Override
    public void onSuccessWithIds(Result<T> result, List<Integer> testIds, AdInfo adInfo) {
    }
}
