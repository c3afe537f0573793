/*
 * A platform-1 native ad that stores its ad data. On click, it runs the base click handling and
 * then the ad's own action.
 */
package com.ak.torch.plak.splash.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.action.AppAction;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.plak.bean.AkAdBean;

/**
 * 平台 1 的原生广告：点击上报后执行广告的动作（打开落地页、下载或唤起应用）
 */
public class OfflineNativeAdapter extends AppAction {

    public OfflineNativeAdapter(AdBean adBean, int cacheType) {
        // Any other AdBean is rebuilt from its JSON as an AkAdBean, so getExtra yields a
        // SplashAdExtra.
        super(adBean instanceof AkAdBean ? adBean : new AkAdBean(adBean.toJson()), cacheType);
        // Every construction saves the bean, including each wrap made through subclasses.
        AdStore.save(getAdBean());
    }

    @Override
    public void onAdClick(Activity activity, View view, int clickType, ActionCallBack callback, Point clickPos, Point clickSize) {
        super.onAdClick(activity, view, clickType, callback, clickPos, clickSize);
        handleAction(activity, clickType, callback);
    }
}
