package com.ak.torch.videoplayer;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

/**
 * Set by the host to take over the clicks on a video ad.
 */
public interface ClickTracker {

    /**
     * @param key  the ad's key
     * @param down where the touch went down, or null
     * @param up   where it went up, or null
     */
    void onAdClick(String key, Activity activity, View view, Point down, Point up);
}
