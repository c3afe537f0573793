package com.ak.torch.landingpage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ak.base.context.ContextHolder;

import java.io.File;

/**
 * Package and deep-link checks of the landing page: whether an app is on the device, and which
 * file provider opens a deep link once its app is there.
 */
public final class LandingPageUtils {

    private LandingPageUtils() {
    }

    private static boolean isInstalled(String packageName) {
        try {
            return ContextHolder.getContext().getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether the package is installed; the ad space only says who asks.
     */
    public static Boolean lookup(String packageName, String adSpaceId) {
        return !TextUtils.isEmpty(packageName) && isInstalled(packageName);
    }

    /**
     * A deep link can be handled when it is given and its app is installed or its apk is at hand.
     */
    public static boolean validate(String deepLink, String packageName, String apkPath) {
        if (TextUtils.isEmpty(deepLink)) {
            return false;
        }
        return (!TextUtils.isEmpty(packageName) && isInstalled(packageName))
                || (!TextUtils.isEmpty(apkPath) && new File(apkPath).exists());
    }

    /**
     * Keeps the file provider that goes with the deep link.
     */
    public static void store(String fileProvider, String deepLink) {
        prefs().edit().putString(deepLink, fileProvider).apply();
    }

    static SharedPreferences prefs() {
        return ContextHolder.getContext().getSharedPreferences("torch_deeplink", Context.MODE_PRIVATE);
    }
}
