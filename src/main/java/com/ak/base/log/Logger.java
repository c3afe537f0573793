package com.ak.base.log;

import android.text.TextUtils;
import android.util.Log;

/**
 * The SDK's log. debug and d are written only while enabled (debug mode or the debug tools);
 * log and the error forms are always written.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "TORCH";
    private static SdkTag sdkTag;
    private static boolean enabled = false;

    private Logger() {
    }

    public static void init(SdkTag tag) {
        sdkTag = tag;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static String tag() {
        String tag = sdkTag == null ? null : sdkTag.getTag();
        return TextUtils.isEmpty(tag) ? DEFAULT_TAG : tag;
    }

    public static void log(String msg) {
        Log.i(tag(), String.valueOf(msg));
    }

    public static void debug(String msg) {
        if (enabled) {
            Log.d(tag(), String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void error(String msg) {
        Log.e(tag(), String.valueOf(msg));
    }

    public static void error(Throwable t) {
        Log.e(tag(), String.valueOf(t), t);
    }

    public static void e(Throwable t) {
        error(t);
    }

    public static void logError(Throwable t) {
        error(t);
    }
}
