/*
 * Each constant pairs a text colour resource with a background colour resource. Both are resource
 * ids rather than colour values, and each is exposed through its own getter.
 */
package com.ll.fishreader.widget.page;

import android.support.annotation.ColorRes;

import com.ll.freereader4.R;

/**
 * 阅读页主题：五种日间背景（与设置面板的色块同序）加夜间
 */
public enum PageStyle {
    BG_1(R.color.nb_read_font_1, R.color.nb_read_bg_1),
    BG_2(R.color.nb_read_font_2, R.color.nb_read_bg_2),
    BG_3(R.color.nb_read_font_3, R.color.nb_read_bg_3),
    BG_4(R.color.nb_read_font_4, R.color.nb_read_bg_4),
    BG_5(R.color.nb_read_font_5, R.color.nb_read_bg_5),
    NIGHT(R.color.nb_read_font_night, R.color.nb_read_bg_night);

    private final int fontColor;
    private final int bgColor;

    PageStyle(@ColorRes int fontColor, @ColorRes int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    /**
     * Returns a resource id, so callers must resolve it to a colour before drawing.
     */
    public int getFontColor() {
        return fontColor;
    }

    /** 背景色资源 */
    public int getColorRes() {
        return bgColor;
    }
}
