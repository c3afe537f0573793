/*
 * Keeps one offline splash controller per ad space id in the registry and switches that
 * controller's prefetch flag.
 */
package com.ak.torch.plak.adapter.space;

import com.ak.torch.plak.splash.offline.OfflineSplashController;
import com.ak.torch.plak.splash.offline.OfflineSplashRegistry;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * 宿主设置的开屏广告位（桥接 102011）：为广告位建立离线预取，并打开或关闭素材预下载
 */
public final class AdSpaceManager {
    private static final AdSpaceManager instance = new AdSpaceManager();

    private AdSpaceManager() {
    }

    public static AdSpaceManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so two calls for a new id cannot both see null and create two controllers. A
     * repeat call keeps the first controller and the TorchAdSpace it was built with, and changes
     * only the flag.
     */
    public synchronized void setAdSpace(TorchAdSpace adSpace, boolean offlineEnabled) {
        OfflineSplashRegistry registry = OfflineSplashRegistry.getInstance();
        OfflineSplashController controller = registry.getController(adSpace.getmAdSpaceId());
        if (controller == null) {
            controller = new OfflineSplashController(adSpace);
            registry.put(adSpace.getmAdSpaceId(), controller);
        }
        controller.setEnabled(offlineEnabled);
    }
}
