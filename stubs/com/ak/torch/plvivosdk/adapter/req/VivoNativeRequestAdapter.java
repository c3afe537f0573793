/*
 * Stands in for the vivo SDK platform adapter of the ad SDK (com.ak.torch.plvivosdk.adapter.req), an adapter to an ad network that
 * is not available here: every request gets no fill through its RequestConfig.
 */
package com.ak.torch.plvivosdk.adapter.req;

import android.content.Context;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;

public class VivoNativeRequestAdapter implements NativeAdLoader {
    private final RequestConfig config;

    public VivoNativeRequestAdapter(Context context, AdInfo adInfo, String adSpaceId, RequestConfig config) {
        this.config = config;
    }

    @Override
    public void request() {
        config.onFailure(7, true, 11000002, "vivo SDK 无广告");
    }
}
