/*
 * Requests native ads for one ad space straight from platform 1 and passes the outcome to the host
 * listener. loadAds builds an AdInfo with default options and a strategy result fixed to vendor 1,
 * with the encoded app key and space id. It then hands the AdInfo to the bridge dispatcher with
 * the default timeout and this loader as the sink. Every answer path ends in success or failure,
 * and both post the listener call to the UI thread, so the listener runs on the main thread
 * whichever thread answers.
 */
package com.ak.torch.core.loader.nati;

import android.content.Context;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestOptions;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.base.codec.KeyCodec;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.bridge.BridgeDispatcher;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.List;

/**
 * 原生广告加载器：每次 loadAds 向 SDK 自有平台（平台 1）请求该广告位的广告，结果在主线程回调给宿主。
 */
public final class TorchNativeAdLoader implements RequestConfig<List<TorchNativeAd>> {
    private final Context context;
    private final TorchAdLoaderListener listener;
    private final TorchAdSpace adSpace;

    public TorchNativeAdLoader(Context context, TorchAdLoaderListener listener, TorchAdSpace adSpace) {
        this.context = context;
        this.listener = listener;
        this.adSpace = adSpace;
    }

    public void loadAds() {
        AdInfo adInfo = new AdInfo(1);
        adInfo.setAdSpace(adSpace);
        AdRequestOptions options = new AdRequestOptions();
        options.init();
        adInfo.setOptions(options);
        StrategyResult strategyResult = new StrategyResult();
        strategyResult.setVendorId(1);
        // Both ids go through KeyCodec with the same pattern string, and this fixed strategy
        // result is applied to the request instead of one picked by a strategy source.
        strategyResult.setAppKey(KeyCodec.encode(ReportCodes.appKey, "^ag{1}"));
        strategyResult.setSpaceId(KeyCodec.encode(adSpace.getmAdSpaceId(), "^ag{1}"));
        adInfo.applyResult(strategyResult);
        BridgeDispatcher.get().request(context, adInfo, ReportCodes.DEFAULT_TIMEOUT, this);
    }

    private void success(final List<TorchNativeAd> ads) {
        ContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadSuccess(ads);
            }
        });
    }

    private void failure(final int code, final String msg) {
        ContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(code, msg);
            }
        });
    }

    @Override
    public void onError(int code, String msg) {
        failure(code, msg);
    }

    @Override
    public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {
        failure(code, msg);
    }

    @Override
    public void onFailure(int platform, boolean isSdk, int code, String msg) {
        failure(code, msg);
    }

    @Override
    public void onSuccess(Result<List<TorchNativeAd>> result) {
        // This is set before the hand-off, and nothing here checks data, so a direct onSuccess or
        // onCache with null data reaches the listener as a success with null.
        result.consumed = true;
        success(result.data);
    }

    @Override
    public void onCache(Result<List<TorchNativeAd>> result) {
        // Cached ads take exactly the same route as fresh ones.
        onSuccess(result);
    }

    @Override
    public void onSuccessWithIds(Result<List<TorchNativeAd>> result, List<Integer> testIds, AdInfo adInfo) {
        // Only this path checks for empty data: a null result or a null list becomes failure
        // 11000002 instead of a success.
        if (result == null || result.data == null) {
            failure(11000002, "广告数据为空");
        } else {
            onSuccess(result);
        }
    }
}
