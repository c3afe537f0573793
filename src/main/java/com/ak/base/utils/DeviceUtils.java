/*
 * Reads the screen width, manufacturer, Android id, carrier name and a hashed device identifier
 * through the context in ContextHolder, which must be initialized first. The id, the carrier and
 * the hash come back as an empty string rather than null when unavailable.
 */
package com.ak.base.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ak.base.context.ContextHolder;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Device facts read from the Android APIs.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static int getScreenWidth() {
        return ContextHolder.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceId() {
        String id = Settings.Secure.getString(ContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * MD5 of the IMEI, or of the Android id when the IMEI cannot be read.
     */
    public static String getImeiMd5() {
        String imei = null;
        try {
            TelephonyManager manager = telephony();
            imei = manager == null ? null : manager.getDeviceId();
        } catch (SecurityException ignored) {
        }
        // A null or empty IMEI falls back to the Android id, so some string is always hashed.
        return md5(imei == null || imei.isEmpty() ? getDeviceId() : imei);
    }

    public static String getCarrier() {
        TelephonyManager manager = telephony();
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) ContextHolder.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // The digest is read as an unsigned BigInteger and zero-padded to 32 hex digits, so
            // leading zero bytes keep their zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            // Any failure here, such as a missing MD5 provider, returns an empty string.
            return "";
        }
    }
}
