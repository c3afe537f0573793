/*
 * Wraps ad data held by the host as a platform-1 style splash ad. It first writes the given
 * platform into the data's pl_id and then rebuilds the data as an AkAdBean.
 */
package com.ak.torch.plak.adapter.ad;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.plak.bean.AkAdBean;
import com.ak.torch.plak.splash.adapter.OnlineSplashAdapter;

/**
 * 宿主持有的广告数据包装成的开屏广告（桥接 102014）；平台记在广告数据的 pl_id 里
 */
public class AkNativeSplashAd extends OnlineSplashAdapter {

    public AkNativeSplashAd(AdBean adBean, int platform, byte cacheType) {
        super(withPlatform(adBean, platform), cacheType);
    }

    private static AdBean withPlatform(AdBean adBean, int platform) {
        JsonUtils.put(adBean.toJson(), "pl_id", platform);
        return new AkAdBean(adBean.toJson());
    }
}
