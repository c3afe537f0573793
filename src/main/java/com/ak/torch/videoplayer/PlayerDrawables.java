/*
 * Static icon drawables for the sound toggle, built in code as filled circles.
 */
package com.ak.torch.videoplayer;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * The player's icons, drawn in code: plain placeholder shapes.
 */
public final class PlayerDrawables {
    // 声音开启
    public static Drawable soundOn = circle(Color.rgb(0x2e, 0xb8, 0x5c));
    // 声音关闭
    public static Drawable soundOff = circle(Color.GRAY);

    private PlayerDrawables() {
    }

    /**
     * An oval filled with the given color and ringed by a 2 px white stroke.
     */
    private static Drawable circle(int color) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(2, Color.WHITE);
        return d;
    }
}
