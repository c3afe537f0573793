/*
 * Stands in for the OPPO SDK platform adapter of the ad SDK (com.ak.torch.plopposdk.adapter.req), an adapter to an ad network that
 * is not available here: every splash request gets no fill through its RequestConfig.
 */
package com.ak.torch.plopposdk.adapter.req;

import android.app.Activity;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.request.RequestConfig;

public class OppoSplashRequestAdapter implements Requester {
    private final RequestConfig config;

    public OppoSplashRequestAdapter(AdInfo adInfo, Activity activity, String appId, String adSpaceKey, RequestConfig config, TorchAdViewLoaderListener listener) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(4, true, 11000002, "OPPO SDK 无广告");
    }
}
