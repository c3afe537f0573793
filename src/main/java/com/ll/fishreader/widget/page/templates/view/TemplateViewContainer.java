/*
 * A plain FrameLayout whose only addition is a static helper that builds FrameLayout layout params
 * of a given width and height.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 阅读页之上的模板视图容器：广告等真实视图放在这里，平时不可见，位置随页面移动
 */
public class TemplateViewContainer extends FrameLayout {

    public TemplateViewContainer(Context context) {
        super(context);
    }

    public TemplateViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static LayoutParams createLayoutParams(int width, int height) {
        return new LayoutParams(width, height);
    }
}
