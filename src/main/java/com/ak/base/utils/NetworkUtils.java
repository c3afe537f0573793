/*
 * Maps the active network to a small code. No network or a disconnected one gives 0 and Wi-Fi
 * gives 1; mobile subtypes are grouped into 2G, 3G and 4G, and any other non-Wi-Fi connection
 * gives 5. SwitchUtils also uses activeNetwork for its connected check.
 */
package com.ak.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ak.base.context.ContextHolder;

/**
 * The active network: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G, 5 other mobile.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ContextHolder.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the connectivity service is missing or no network is active.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Only the listed radio subtypes map to 2–4; others, such as HSUPA or EHRPD, fall to
        // default and return 5.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return 3;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 4;
            default:
                return 5;
        }
    }
}
