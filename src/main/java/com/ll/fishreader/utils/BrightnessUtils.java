/*
 * Reads the system brightness settings and sets a single activity's window brightness without
 * changing the system setting.
 */
package com.ll.fishreader.utils;

import android.app.Activity;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The system's screen brightness (0-255) and the brightness of one activity's window.
 */
public class BrightnessUtils {
    /**
     * An unreadable mode setting counts as manual, so the method then returns false.
     */
    public static boolean isAutoBrightness(Activity activity) {
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static int getBrightness(Activity activity) {
        // Falls back to 255, full brightness, when the setting can't be read.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // Maps 0–255 onto the window's 0–1 scale, with 0 raised to 1 first: 0 gives 1/255 ≈ 0.004
        // and 128 gives about 0.502.
        setWindowBrightness(activity, Math.max(1, brightness) / 255f);
    }

    /** The window follows the system brightness again. */
    public static void setAutoBrightness(Activity activity) {
        // BRIGHTNESS_OVERRIDE_NONE removes this window's own value.
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    private static void setWindowBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        // The attributes must be set back for the changed brightness to take effect.
        activity.getWindow().setAttributes(lp);
    }
}
