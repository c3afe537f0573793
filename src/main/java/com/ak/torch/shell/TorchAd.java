/*
 * Static entry point of the SDK. initSdk records the app key and the two flags in ReportCodes and
 * then starts the core. getNativeAdLoader builds a native loader for an ad space.
 */
package com.ak.torch.shell;

import android.content.Context;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.core.Core;
import com.ak.torch.core.loader.nati.TorchNativeAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * SDK 入口
 */
public final class TorchAd {

    private TorchAd() {
    }

    /**
     * 初始化 SDK
     *
     * @param appKey    应用的 app key
     * @param debugMode 调试模式
     * @param testAd    测试广告
     */
    public static void initSdk(Context context, String appKey, boolean debugMode, boolean testAd) {
        // These are set before the core's init, so they are already in place when it runs.
        ReportCodes.appKey = appKey;
        ReportCodes.debugMode = debugMode;
        ReportCodes.testAd = testAd;
        Core.getInstance().initSdk(context);
    }

    /**
     * 获取原生广告加载器
     */
    public static TorchNativeAdLoader getNativeAdLoader(Context context, TorchAdLoaderListener listener, TorchAdSpace adSpace) {
        // A new loader is built on each call.
        return new TorchNativeAdLoader(context, listener, adSpace);
    }
}
