/*
 * Stands in for the Xiaomi SDK platform adapter of the ad SDK (com.ak.torch.plxiaomisdk.adapter.req), an adapter to an ad network that
 * is not available here: every splash request gets no fill through its RequestConfig.
 */
package com.ak.torch.plxiaomisdk.adapter.req;

import android.app.Activity;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.request.RequestConfig;

public class MiSplashRequestAdapter implements Requester {
    private final RequestConfig config;

    public MiSplashRequestAdapter(AdInfo adInfo, Activity activity, RequestConfig config, TorchAdViewLoaderListener listener) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(5, true, 11000002, "Xiaomi SDK 无广告");
    }
}
