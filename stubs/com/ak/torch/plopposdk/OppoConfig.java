/*
 * Stands in for the OPPO SDK platform adapter of the ad SDK (com.ak.torch.plopposdk), an adapter to an ad network that
 * is not available here: its init keeps the app id and starts nothing.
 */
package com.ak.torch.plopposdk;

public final class OppoConfig {
    private static String appId;

    private OppoConfig() {
    }

    public static synchronized void init(String appId, Object initParams) {
        OppoConfig.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
