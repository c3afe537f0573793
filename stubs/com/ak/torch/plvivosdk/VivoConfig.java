/*
 * Stands in for the vivo SDK platform adapter of the ad SDK (com.ak.torch.plvivosdk), an adapter to an ad network that
 * is not available here: its init keeps the app id and starts nothing.
 */
package com.ak.torch.plvivosdk;

public final class VivoConfig {
    private static String appId;

    private VivoConfig() {
    }

    public static synchronized void init(String appId) {
        VivoConfig.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
