/*
 * Base for ad blocks drawn straight onto a page canvas rather than built as views. The constructor
 * builds one rounded blue-gradient button background that subclasses bound and draw at their own
 * rectangles. dispatchTouch is the entry point for touches: it records the raw down and up points,
 * shifts y into the block's own frame and hands the event to the subclass's onTouch. The caller
 * sets the height, and getHeight falls back to AdManager's ad height while it is unset.
 */
package com.ll.fishreader.widget.page.templates;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.MotionEvent;
import android.view.View;

import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.utils.DensityUtils;

/**
 * 插页广告、激励视频广告模板的父抽象类
 */
public abstract class PageTemplate {

    protected static final boolean DEBUG = false;
    /**
     * Zero means unset. Subclasses that read this field directly, instead of calling getHeight,
     * see 0 until setHeight runs.
     */
    protected int height; // 外部需要设置
    protected Drawable background;
    /**
     * Holds raw event coordinates, not shifted by the block top; subclasses pass them on with ad
     * clicks.
     */
    protected Point downPoint = new Point();
    protected Point upPoint = new Point();
    private int defaultPadding = DensityUtils.dp2px(5F);
    private int padding = defaultPadding;

    public PageTemplate() {
        initBackground();
    }

    private void initBackground() {
        // The same 2dp radius rounds both layers.
        float radius = DensityUtils.dp2px(2F);
        // Eight values give the x and y radii of the four corners.
        float[] outerRect = new float[]{radius, radius, radius, radius, radius, radius, radius,
                radius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRect, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable();
        shapeDrawable.setPadding(0, 0, 0, 0);
        shapeDrawable.setShape(roundRectShape);
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        // Translucent blue base layer that sits under the gradient.
        shapeDrawable.getPaint().setColor(0x4D0093FF);

        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation
                .TOP_BOTTOM, new int[]{0xFF4AB5FF, 0xFF0078FF});
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);

        // Insetting the gradient 2dp at the bottom leaves a 2dp strip of the base layer showing
        // below it.
        InsetDrawable insetDrawable = new InsetDrawable(gradientDrawable, 0, 0, 0, DensityUtils
                .dp2px(2F));

        // LayerDrawable draws in array order, so the gradient is painted over the base shape.
        background = new LayerDrawable(new Drawable[]{shapeDrawable, insetDrawable});
    }

    /**
     * 当前view被绘制
     *
     * @param canvas       画布
     * @param bodyTop      开始绘制的位置，相对于翻页组件View的位置
     * @param leftMargin   距离左边界位置
     * @param contentRight 距离右边界位置
     * @param width        此条广告的宽度
     */
    public abstract void draw(Canvas canvas, int bodyTop, int leftMargin, int
            contentRight, int width);

    /**
     * 当前view展示给用户
     */
    public abstract void onExposure(View container);

    /**
     * 触摸事件的转发
     *
     * @return true表示触摸事件已处理
     */
    public boolean dispatchTouch(Context context, View container, MotionEvent event, float
            top) {
        int mouseX = (int) event.getX();
        // Converts to block-local y. Example: a touch at y 900 with top 600 gives mouseY 300. x is
        // left unchanged.
        int mouseY = (int) ((int) event.getY() - top);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Stores raw coordinates, without the top offset applied to mouseY.
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint.set((int) event.getX(), (int) event.getY());
        }
        // Every action is forwarded, including moves and cancels, not only down and up.
        return onTouch(context, container, event, mouseX, mouseY);
    }

    /**
     * 处理当前view的点击、滚动等事件
     *
     * @param container view的容器，通常情况下这个view都是容器的子view
     * @param mouseX    相对与容器的横坐标
     * @param mouseY    相对于容器的纵坐标
     */
    protected abstract boolean onTouch(Context context, View container, MotionEvent event, int
            mouseX, int mouseY);

    /**
     * 广告高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 释放资源
     */
    public abstract void release();

    public int getHeight() {
        // Example: with height still 0, the block reports AdManager's ad height instead.
        return height > 0 ? height : AdManager.getInstance().getAdHeight();
    }

    /**
     * Empty hook; subclasses may override it to react to page turns.
     */
    public void onPageChanged(int position) {

    }

    /**
     * Returns defaultPadding, since nothing shown here changes padding.
     */
    public int getPadding() {
        return padding;
    }

    public int getDefaultPadding() {
        return defaultPadding;
    }
}
