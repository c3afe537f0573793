/*
 * Stands in for the GDT SDK platform adapter of the ad SDK (com.ak.torch.plgdtsdk.adapter.req), an adapter to an ad network that
 * is not available here: every request gets no fill through its RequestConfig.
 */
package com.ak.torch.plgdtsdk.adapter.req;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;

public class GdtSdkNativeRequestAdapter implements NativeAdLoader {
    private final RequestConfig config;

    public GdtSdkNativeRequestAdapter(AdInfo adInfo, String adSpaceId, RequestConfig config) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(6, true, 11000002, "GDT SDK 无广告");
    }
}
