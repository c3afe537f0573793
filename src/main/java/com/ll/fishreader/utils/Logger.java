/*
 * Writes debug and error lines to Android's log, under "FishReader" unless a tag is passed in.
 */
package com.ll.fishreader.utils;

import android.util.Log;

/**
 * The app's log.
 */
public class Logger {
    private static final String TAG = "FishReader";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(Throwable t) {
        // A throwable without a message is logged as "null" rather than passing null as the
        // message.
        Log.e(TAG, String.valueOf(t.getMessage()), t);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
