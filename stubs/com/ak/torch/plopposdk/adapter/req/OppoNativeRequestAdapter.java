/*
 * Stands in for the OPPO SDK platform adapter of the ad SDK (com.ak.torch.plopposdk.adapter.req), an adapter to an ad network that
 * is not available here: every request gets no fill through its RequestConfig.
 */
package com.ak.torch.plopposdk.adapter.req;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;

public class OppoNativeRequestAdapter implements NativeAdLoader {
    private final RequestConfig config;

    public OppoNativeRequestAdapter(AdInfo adInfo, String adSpaceId, RequestConfig config) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(4, true, 11000002, "OPPO SDK 无广告");
    }
}
