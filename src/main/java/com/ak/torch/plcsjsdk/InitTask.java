/*
 * Runs on TaskExecutor to set up the ad SDK with the given app id and the app's package name. It
 * then asks the SDK to request permissions, and marks CSJConfig initialized.
 */
package com.ak.torch.plcsjsdk;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.settings.ReportCodes;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.concurrent.Callable;

final class InitTask implements Callable {

    private String appId;

    InitTask(String appId) {
        this.appId = appId;
    }

    @Override
    public final Object call() {
        try {
            TTAdSdk.init(ContextHolder.getContext(), new TTAdConfig.Builder().appId(appId).useTextureView(true)
                    .appName(ContextHolder.getContext().getPackageName()).titleBarTheme(1).allowShowNotify(true).allowShowPageWhenScreenLock(true)
                    .debug(ReportCodes.debugMode).directDownloadNetworkType(4, 5).supportMultiProcess(false).build());

            TTAdSdk.getAdManager().requestPermissionIfNecessary(ContextHolder.getContext());
            // Reached only if init and the permission request both return without throwing. On an
            // exception the flag stays false, so the next request() from either adapter calls
            // CSJConfig.init again.
            CSJConfig.initialized.set(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
