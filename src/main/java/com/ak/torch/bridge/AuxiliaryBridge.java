/*
 * Serves four method ids of the bridge protocol from one lazily created singleton: 106001 starts a
 * splash ad list request, 106002 runs a space's offline prefetch now, 106003 asks the splash cache
 * and 106004 performs a click. Arguments arrive untyped and are cast by position, so each id
 * expects its args in the order noted at its case. Ids without a case, and the ones that only act,
 * return null.
 */
package com.ak.torch.bridge;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.click.ClickTracker;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.SplashCache;
import com.ak.torch.plak.splash.loader.SplashAdListLoader;
import com.ak.torch.plak.splash.offline.OfflineSplashController;
import com.ak.torch.plak.splash.offline.OfflineSplashRegistry;

import java.util.List;

/**
 * 辅助方法桥接：开屏广告列表、立即离线预取、开屏缓存查询与点击追踪
 */
public class AuxiliaryBridge implements BridgeObject {
    private static volatile AuxiliaryBridge instance;

    private AuxiliaryBridge() {
    }

    /**
     * Double-checked locking; the volatile field makes a second thread see a fully built instance.
     */
    public static AuxiliaryBridge getInstance() {
        if (instance == null) {
            synchronized (AuxiliaryBridge.class) {
                if (instance == null) {
                    instance = new AuxiliaryBridge();
                }
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        switch (method) {
            case 106001:
                // args: AdInfo, 请求标签, RequestConfig；返回已发出请求的加载器
                SplashAdListLoader loader = new SplashAdListLoader((AdInfo) args[0], (String) args[1], (RequestConfig) args[2]);
                // request() runs before the loader is returned, so the caller gets a loader that
                // is already in flight.
                loader.request();
                return loader;
            case 106002:
                // args: 广告位 id；未设置过的广告位不预取
                OfflineSplashController controller = OfflineSplashRegistry.getInstance().getController((String) args[0]);
                if (controller != null) {
                    controller.offlineNow();
                }
                break;
            case 106003:
                // The result comes back boxed as a Boolean through the Object return.
                return SplashCache.hasCache((String) args[0]);
            case 106004:
                // args: AdBean, 点击地址列表, ClickTracker.ClickCallback
                new ClickTracker((AdBean) args[0], (List<String>) args[1]).setCallback((ClickTracker.ClickCallback) args[2]).performClick();
                break;
        }
        return null;
    }
}
