package com.ll.fishreader.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the app's events; each count goes to the log with the page it happened on. The screens
 * keep the current and the previous page name here as they are shown.
 */
public class ReportUtils {
    private static final String TAG = "Report";

    public static String sCurrPage;
    public static String sLastPage;
    public static String sCurrentBookStoreCategory;
    /** Page names of web pages, by url; "h5" for the others. */
    public static Map<String, String> sWebPageMap = new HashMap<>();

    public static void count(Context context, String event, Map<String, String> params) {
        Logger.d(TAG, event + " page=" + sCurrPage + " prepage=" + sLastPage + " " + params);
    }
}
