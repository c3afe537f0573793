/*
 * Stands in for the Xiaomi SDK platform adapter of the ad SDK (com.ak.torch.plxiaomisdk), an adapter to an ad network that
 * is not available here: its init keeps the app id and starts nothing.
 */
package com.ak.torch.plxiaomisdk;

public final class MiConfig {
    private static String appId;

    private MiConfig() {
    }

    public static synchronized void init(String appId) {
        MiConfig.appId = appId;
    }

    public static synchronized String getAppId() {
        return appId;
    }
}
