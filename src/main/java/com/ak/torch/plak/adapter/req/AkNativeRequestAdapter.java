/*
 * Loads native ads for one ad space. request starts an AdRequest with this object as its listener.
 * The listener's results are turned into RequestConfig results for the callback given at
 * construction.
 */
package com.ak.torch.plak.adapter.req;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.callback.ResponseListener;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.fetch.AdRequest;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.params.SplashRequestParams;
import com.ak.torch.plak.splash.adapter.OfflineNativeAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 平台 1 的原生广告请求：每条广告包装成 TorchNativeAd
 */
public class AkNativeRequestAdapter implements NativeAdLoader, ResponseListener {
    private final AdInfo adInfo;
    private final String adSpaceId;
    private final RequestConfig<List<TorchNativeAd>> callback;

    public AkNativeRequestAdapter(AdInfo adInfo, String adSpaceId, RequestConfig<List<TorchNativeAd>> callback) {
        this.adInfo = adInfo;
        this.adSpaceId = adSpaceId;
        this.callback = callback;
    }

    @Override
    public void request() {
        // The ad space id is sent as the request's tag.
        new AdRequest(new SplashRequestParams(adInfo, adSpaceId), this).start();
    }

    @Override
    public void onSuccess(List<AdBean> ads) {
        List<TorchNativeAd> nativeAds = new ArrayList<>();
        for (AdBean ad : ads) {
            // Each ad gets cache type 0; an empty list still reports success, with an empty list.
            nativeAds.add(new TorchNativeAd(new OfflineNativeAdapter(ad, 0)));
        }
        // The result names platform 1 and this loader as its source.
        callback.onSuccess(new RequestConfig.Result<>(this, 1, true, nativeAds));
    }

    @Override
    public void onError(int code, String message) {
        // Errors are passed through unchanged, with the same platform 1.
        callback.onFailure(1, true, code, message);
    }

    @Override
    public void onExpIds(JSONObject json) {
    }
}
