package com.ak.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ak.base.context.ContextHolder;

/**
 * Package facts from the PackageManager.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The provider authority: the app's package name plus the suffix.
     */
    public static String buildAuthority(String providerClass, String suffix) {
        return ContextHolder.getContext().getPackageName() + suffix;
    }

    /**
     * Whether the package is installed.
     */
    public static boolean isAvailable(String packageName) {
        return applicationInfo(packageName) != null;
    }

    /**
     * Whether the package is installed, enabled and has a launcher entry.
     */
    public static boolean canLaunch(String packageName) {
        ApplicationInfo info = applicationInfo(packageName);
        return info != null && info.enabled
                && ContextHolder.getContext().getPackageManager().getLaunchIntentForPackage(packageName) != null;
    }

    /**
     * Whether the package is installed but disabled.
     */
    public static boolean isBlocked(String packageName) {
        ApplicationInfo info = applicationInfo(packageName);
        return info != null && !info.enabled;
    }

    /**
     * The installed version code of the package, or -1.
     */
    public static int getVersionCode(String packageName) {
        try {
            return ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return -1;
        }
    }

    private static ApplicationInfo applicationInfo(String packageName) {
        Context context = ContextHolder.getContext();
        try {
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }
}
