/*
 * No fields or methods; ordinals run from 0 to 4 in declaration order.
 */
package com.ll.fishreader.widget.page;

/**
 * 翻页模式：仿真、覆盖、平移、无动画、滚动
 */
public enum PageMode {
    SIMULATION, COVER, SLIDE, NONE, SCROLL
}
