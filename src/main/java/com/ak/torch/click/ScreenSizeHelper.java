/*
 * Buckets the device screen width into a fixed size: below 320 gives 320x480, anything wider gives
 * 640x960, returned in a new array.
 */
package com.ak.torch.click;

import com.ak.base.utils.DeviceUtils;

public final class ScreenSizeHelper {

    public static int[] getScreenSize() {

        int width = DeviceUtils.getScreenWidth();
        int[] size = new int[2];
        if (width < 320) {
            size[0] = 320;
            size[1] = 480;
        } else {
            size[0] = 640;
            size[1] = 960;
        }

        return size;
    }
}
