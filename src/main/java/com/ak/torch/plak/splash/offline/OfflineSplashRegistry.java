/*
 * Process-wide map from ad space id to that space's offline splash controller.
 */
package com.ak.torch.plak.splash.offline;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 各开屏广告位的离线预取控制器
 */
public final class OfflineSplashRegistry {
    private static final OfflineSplashRegistry instance = new OfflineSplashRegistry();
    private final ConcurrentHashMap<String, OfflineSplashController> controllers = new ConcurrentHashMap<>();

    private OfflineSplashRegistry() {
    }

    public static OfflineSplashRegistry getInstance() {
        return instance;
    }

    /**
     * @return 广告位的控制器，未设置过该广告位时为 null
     */
    public OfflineSplashController getController(String adSpaceId) {
        // ConcurrentHashMap does not accept null keys, so a null id is answered with null here
        // instead of an exception.
        return adSpaceId == null ? null : controllers.get(adSpaceId);
    }

    public void put(String adSpaceId, OfflineSplashController controller) {
        // Replaces any controller already stored for the id; a null id or a null controller
        // throws.
        controllers.put(adSpaceId, controller);
    }
}
