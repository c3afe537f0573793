/*
 * Loads one splash ad through OnlineSplashLoader and later renders it as a SplashView in the given
 * activity. request sends results through SplashViewLoaderCallback, which stores the ad in
 * splashAd and forwards success, cache and failure to the callback given here. Until a success or
 * cache result has arrived, splashAd is null, so show must come after one.
 */
package com.ak.torch.plak.splash.loader;

import android.app.Activity;

import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.view.splash.SplashView;
import com.ak.torch.core.loader.view.splash.SplashViewConfig;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.request.ShowableLoader;

public final class SplashViewLoader implements ShowableLoader {
    private Activity activity;
    private TorchAdViewLoaderListener listener;
    private String adSpaceKey;
    /**
     * Written only by SplashViewLoaderCallback on success or cache.
     */
    TorchNativeSplashAd splashAd;
    RequestConfig callback;
    private String appId;
    private AdInfo adSpace;
    private boolean autoDestroy;
    private SplashViewConfig splashViewConfig;

    public SplashViewLoader(AdInfo adInfo, Activity activity, String appId, String adSpaceKey, RequestConfig config, TorchAdViewLoaderListener torchAdViewLoaderListener, boolean autoDestroy, SplashViewConfig splashViewConfig) {
        this.activity = activity;
        this.adSpace = adInfo;
        this.appId = appId;
        this.adSpaceKey = adSpaceKey;
        this.callback = config;
        this.listener = torchAdViewLoaderListener;
        this.autoDestroy = autoDestroy;
        this.splashViewConfig = splashViewConfig;
    }

    @Override
    public final void show() {
        // Builds the view with every setting passed in; this loader keeps no reference to it.
        new SplashView(this.activity, this.splashAd, this.appId, this.adSpaceKey, this.listener, this.autoDestroy, this.splashViewConfig);
    }

    @Override
    public final void request() {
        // Always uses mode 0 with an empty app id, so a cached ad is preferred over an online
        // one.
        new OnlineSplashLoader(this.adSpace, "", 0, new SplashViewLoaderCallback(this)).request();
    }
}
