/*
 * Reports the app's version name, its channel as text and the device's Android ID for use
 * elsewhere in the app.
 */
package com.ll.fishreader.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.ll.fishreader.App;

public class AppVersionUtils {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package yields an empty version name instead of an exception.
            return "";
        }
    }

    public static String getChannel(Context context) {
        // Channel 10001 becomes "10001".
        return String.valueOf(ChannelUtils.getChannelId(context));
    }

    public static String getDeviceId() {
        // Reads the ANDROID_ID secure setting through the application context.
        return Settings.Secure.getString(App.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
