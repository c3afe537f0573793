package com.ll.fishreader.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel the app was built for: the manifest's {@code CHANNEL} meta-data, 10001
 * (the default channel) when it has none.
 */
public class ChannelUtils {
    private static final int DEFAULT_CHANNEL = 10001;

    public static int getChannelId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? DEFAULT_CHANNEL : info.metaData.getInt("CHANNEL", DEFAULT_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
