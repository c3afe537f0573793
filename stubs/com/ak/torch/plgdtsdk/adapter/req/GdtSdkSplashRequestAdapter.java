/*
 * Stands in for the GDT SDK platform adapter of the ad SDK (com.ak.torch.plgdtsdk.adapter.req), an adapter to an ad network that
 * is not available here: every splash request gets no fill through its RequestConfig.
 */
package com.ak.torch.plgdtsdk.adapter.req;

import android.app.Activity;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.request.RequestConfig;

public class GdtSdkSplashRequestAdapter implements Requester {
    private final RequestConfig config;

    public GdtSdkSplashRequestAdapter(AdInfo adInfo, Activity activity, RequestConfig config, TorchAdViewLoaderListener listener) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(6, true, 11000002, "GDT SDK 无广告");
    }
}
