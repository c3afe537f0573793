package com.ak.base.utils;

import android.net.NetworkInfo;

/**
 * Network switches: getMode() is 1 on Wi-Fi, where prefetching is allowed, and 0 otherwise.
 */
public final class SwitchUtils {

    private SwitchUtils() {
    }

    public static int getMode() {
        return NetworkUtils.getNetworkType() == 1 ? 1 : 0;
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = NetworkUtils.activeNetwork();
        return info != null && info.isConnected();
    }
}
