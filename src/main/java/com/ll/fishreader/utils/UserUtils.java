/*
 * Answers login and Wi-Fi questions for the app: whether the user is logged in, whether Wi-Fi is
 * switched on, and whether the active network is Wi-Fi.
 */
package com.ll.fishreader.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ll.fishreader.App;
import com.ll.fishreader.login.LoginManager;

public class UserUtils {
    public static boolean isLoggedIn() {
        return LoginManager.getInstance().isLogin();
    }

    public static boolean isWifiEnabled() {
        // Uses the application context when asking for WifiManager.
        WifiManager wifi = (WifiManager) App.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // True when Wi-Fi is on, even if no network is joined.
        return wifi != null && wifi.isWifiEnabled();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // True only when a network is active and connected and that network is Wi-Fi, so mobile
        // data gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
