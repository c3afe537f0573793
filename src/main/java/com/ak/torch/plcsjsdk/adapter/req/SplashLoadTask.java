/*
 * Runs on the UI thread. It creates a native loader for the adapter's Activity, stores it on the
 * adapter, and starts a splash load with a 1080 by 1920 accepted size and 2000 as the third
 * argument, with the adapter receiving the callbacks.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdSdk;

final class SplashLoadTask implements Runnable {
    private CSJRenderSplashRequestAdapter adapter;

    SplashLoadTask(CSJRenderSplashRequestAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        adapter.adNative = TTAdSdk.getAdManager().createAdNative(adapter.activityRef.get());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adapter.request.getPlatformConfig().getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        adapter.adNative.loadSplashAd(adSlot, adapter, 2000);
    }

}
