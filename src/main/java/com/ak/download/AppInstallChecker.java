package com.ak.download;

import android.content.pm.PackageManager;

import com.ak.base.context.ContextHolder;
import com.ak.download.model.AppInfo;

import java.io.File;

/**
 * The state of an app: INSTALLED when the package is on the device, DOWNLOADED when its file is
 * on disk, otherwise the state the download database holds (NONE when it holds nothing).
 */
public final class AppInstallChecker {
    public static final int NONE = 0;
    public static final int DOWNLOADED = 5;
    public static final int INSTALLED = 6;

    private AppInstallChecker() {
    }

    public static int getInstallStatus(String appKey, String packageName) {
        if (isInstalled(packageName)) {
            return INSTALLED;
        }
        AppInfo info = AppInfoRegistry.instance().getInfo(appKey);
        if (info == null) {
            return NONE;
        }
        if (info.status == DOWNLOADED && (info.path == null || !new File(info.path).exists())) {
            return NONE;
        }
        return info.status;
    }

    static boolean isInstalled(String packageName) {
        try {
            ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }
}
