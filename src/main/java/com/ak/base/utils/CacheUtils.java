package com.ak.base.utils;

import com.ak.download.AppInfoRegistry;
import com.ak.download.AppInstallChecker;
import com.ak.download.model.AppInfo;

import java.io.File;

/**
 * Whether an app's package file is already downloaded and still on disk.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    public static boolean isCached(String packageName) {
        AppInfo info = AppInfoRegistry.instance().getInfoByPackage(packageName);
        return info != null && info.status == AppInstallChecker.DOWNLOADED
                && info.path != null && new File(info.path).exists();
    }
}
