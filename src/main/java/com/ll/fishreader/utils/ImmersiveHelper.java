/*
 * Sets the decor view's system UI flags so content lies under the status and navigation bars,
 * which can be hidden or shown again.
 */
package com.ll.fishreader.utils;

import android.app.Activity;
import android.view.View;

/**
 * Shows or hides the status and navigation bars over a full-screen layout.
 */
public class ImmersiveHelper {
    /**
     * Lays the content out behind the bars without resizing when the bars appear or disappear.
     */
    private static final int LAYOUT = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    private static final int HIDDEN = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void resetSystemBars(Activity activity) {
        // Replaces every flag, so any hiding is cleared as well.
        activity.getWindow().getDecorView().setSystemUiVisibility(LAYOUT);
    }

    public static void enterImmersive(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // ORs the flags into the current ones so other flags are kept.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | LAYOUT | HIDDEN);
    }

    public static void exitImmersive(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Clears only the hiding flags; the layout flags stay, so content keeps its position.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~HIDDEN);
    }
}
