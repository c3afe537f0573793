/*
 * Stands in for the CSJ (Pangle) ad SDK, com.bytedance.sdk.openadsdk, which is not available here:
 * its entry point. init keeps the config; the ads are built plainly from each AdSlot.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static TTAdManager adManager;

    private TTAdSdk() {
    }

    public static synchronized TTAdManager init(Context context, TTAdConfig config) {
        adManager = new TTAdManager(context.getApplicationContext(), config);
        return adManager;
    }

    /** The manager made by init, or null before it. */
    public static synchronized TTAdManager getAdManager() {
        return adManager;
    }
}
