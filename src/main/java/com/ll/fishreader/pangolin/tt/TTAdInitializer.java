/*
 * Initializes the ad SDK once per process with a fixed config and then preloads a reward ad.
 * getAdManager refuses to hand out the SDK manager until initialization has run, so loaders
 * created in registerProviders, such as TTFeedAdLoader, need init to be called first.
 */
package com.ll.fishreader.pangolin.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ll.fishreader.App;

/**
 * 可以用一个单例来保存TTAdManager实例，在需要初始化sdk的时候调用
 */
public class TTAdInitializer {

    /**
     * Set only after TTAdSdk.init returns, so an init that throws leaves it false and the next
     * call tries again.
     */
    private static boolean initialized;

    /**
     * 初始化穿山甲
     */
    public static void init(Context context) {
        initIfNeeded(context);
        RewardAdManager.getInstance().preloadAd();
    }

    public static TTAdManager getAdManager() {
        if (!initialized) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }

        return TTAdSdk.getAdManager();
    }

    private static void initIfNeeded(Context context) {
        if (!initialized) {
            TTAdSdk.init(context, buildConfig(context));

            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(Context context) {
        // The app name comes from the application's label string resource.
        return new TTAdConfig.Builder()
                .appId("YOUR_PANGLE_APP_ID")
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(App.getContext().getString(App.getContext().getApplicationInfo().labelRes))
                .titleBarTheme(0)  //落地页主题
                .paid(true)  //是否是付费应用
                .gender(0)  //性别
                .allowShowNotify(false) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4, 3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }
}
