/*
 * Stands in for the GDT API platform adapter of the ad SDK (com.ak.torch.plgdtapi.adapter.req), an adapter to an ad network that
 * is not available here: every splash request gets no fill through its RequestConfig.
 */
package com.ak.torch.plgdtapi.adapter.req;

import android.app.Activity;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.request.RequestConfig;

public class GdtApiSplashViewLoader implements Requester {
    private final RequestConfig config;

    public GdtApiSplashViewLoader(AdInfo adInfo, Activity activity, String appId, String adSpaceKey, RequestConfig config, TorchAdViewLoaderListener listener, boolean autoDestroy) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(2, true, 11000002, "GDT API 无广告");
    }
}
