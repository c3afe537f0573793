/*
 * Stands in for the CSJ (Pangle) ad SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager).
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdManager {
    private final Context context;
    private final TTAdConfig config;

    TTAdManager(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context == null ? this.context : context, config);
    }

    /** The permissions are the host's business here: nothing to ask. */
    public void requestPermissionIfNecessary(Context context) {
    }
}
