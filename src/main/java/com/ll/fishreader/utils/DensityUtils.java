/*
 * Converts dp and sp to pixels and reads the system bar heights, all from the application's
 * display metrics.
 */
package com.ll.fishreader.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.ll.fishreader.App;

public class DensityUtils {
    public static DisplayMetrics getDisplayMetrics() {
        return App.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Rounded to the nearest pixel: 10dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * getDisplayMetrics().density);
    }

    public static int sp2px(int sp) {
        // Uses scaledDensity, so the user's font scale is included in the result.
        return Math.round(sp * getDisplayMetrics().scaledDensity);
    }

    public static int getStatusBarHeight() {
        return getSystemDimension("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getSystemDimension("navigation_bar_height");
    }

    /** A dimension of the system's own resources, 0 where the system has none. */
    private static int getSystemDimension(String name) {
        Resources resources = App.getContext().getResources();
        // getIdentifier returns 0 when the system has no resource of that name, so the height
        // comes back as 0.
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
