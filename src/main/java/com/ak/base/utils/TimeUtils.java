package com.ak.base.utils;

/**
 * The current time in ms.
 */
public final class TimeUtils {

    private TimeUtils() {
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
