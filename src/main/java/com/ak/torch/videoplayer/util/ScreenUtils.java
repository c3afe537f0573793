/*
 * Static helpers for screen sizes, the status bar height, play-time text and dp-to-pixel sizing of
 * the player's views.
 */
package com.ak.torch.videoplayer.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * 屏幕尺寸与单位换算
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕可用宽高: [0] 宽, [1] 高
     */
    public static int[] getScreenSize(WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // These metrics can leave out system bars, unlike getRealWidth, which reads the full
        // display size.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * 屏幕实际宽度(含导航栏)
     */
    public static int getRealWidth(WindowManager windowManager) {
        Point size = new Point();
        // getRealSize counts the system decorations as well.
        windowManager.getDefaultDisplay().getRealSize(size);
        return size.x;
    }

    public static int getStatusBarHeight(Activity activity) {
        Resources resources = activity.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // The id is looked up by name; 0 means no such dimen, and the method then returns 0 rather
        // than failing.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * 毫秒转为 mm:ss, 满一小时为 h:mm:ss
     */
    public static String formatTime(int ms) {
        // Integer division drops the milliseconds: 59999 gives 00:59, and 3725000 gives 3725 s, 1
        // hour, so "1:02:05".
        int seconds = ms / 1000;
        int hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 以dp为单位的布局参数
     */
    public static RelativeLayout.LayoutParams createLayoutParams(int widthDp, int heightDp) {
        return new RelativeLayout.LayoutParams(dpToPx(widthDp), dpToPx(heightDp));
    }

    public static int dpToPx(float dp) {
        // Adds 0.5 before the int cast to round half up: 45 dp at density 2.75 is 123.75, plus 0.5
        // is 124.25, so 124 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
