/*
 * Stands in for the InMobi API platform adapter of the ad SDK (com.ak.torch.plinmobiapi.adapter.req), an adapter to an ad network that
 * is not available here: every request gets no fill through its RequestConfig.
 */
package com.ak.torch.plinmobiapi.adapter.req;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;

public class InmobiApiNativeRequestAdapter implements NativeAdLoader {
    private final RequestConfig config;

    public InmobiApiNativeRequestAdapter(AdInfo adInfo, String adSpaceId, RequestConfig config) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(3, true, 11000002, "InMobi API 无广告");
    }
}
