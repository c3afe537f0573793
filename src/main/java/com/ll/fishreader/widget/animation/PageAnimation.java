/*
 * Holds what every page animation shares: screen and margin sizes, the start, current and previous
 * touch points, the direction, the running flag and a Scroller with a linear interpolator.
 * Subclasses handle touch input, drawing and Scroller steps. The page loader draws into the
 * BitmapHolders that subclasses hand out, and the animation draws those onto the view.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

/**
 * 翻页动画的基类。页面加载器把页面画进 getNextBitmap()/getBgBitmap() 给出的位图持有者，
 * 动画负责把它们画到 PageView 上。
 */
public abstract class PageAnimation {
    protected View view;
    protected OnPageChangeListener listener;
    protected Scroller scroller;
    protected Direction direction = Direction.NEXT;
    protected boolean isRunning = false;

    protected int screenWidth;
    protected int screenHeight;
    protected int marginWidth;
    protected int marginHeight;
    protected int viewWidth;
    protected int viewHeight;

    protected float startX;
    protected float startY;
    protected float touchX;
    protected float touchY;
    protected float lastX;
    protected float lastY;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        this(w, h, 0, 0, view, listener);
    }

    public PageAnimation(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        screenWidth = w;
        screenHeight = h;
        this.marginWidth = marginWidth;
        this.marginHeight = marginHeight;
        // The drawing area is the screen less a margin on each side, e.g. a width of 1080 with
        // marginWidth 20 gives 1040. The four-argument constructor passes zero margins.
        viewWidth = screenWidth - marginWidth * 2;
        viewHeight = screenHeight - marginHeight * 2;
        this.view = view;
        this.listener = listener;
        // view must be non-null here because its context builds the Scroller.
        scroller = new Scroller(view.getContext(), new LinearInterpolator());
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
        lastX = startX;
        lastY = startY;
    }

    public void setTouchPoint(float x, float y) {
        lastX = touchX;
        lastY = touchY;
        touchX = x;
        touchY = y;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }

    public void startAnim() {
        // Only sets the flag; a second call while running changes nothing. Subclasses start their
        // own Scroller after this call.
        if (isRunning) return;
        isRunning = true;
    }

    public void clear() {
        view = null;
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    public abstract void draw(Canvas canvas);

    /** 由 View.computeScroll() 调用，推进动画 */
    public abstract void scrollAnim();

    /** 立即结束动画 */
    public abstract void abortAnim();

    /** 页眉页脚所在的位图（非滚动模式与正文共用） */
    public abstract BitmapHolder getBgBitmap();

    /** 加载器画当前页正文的位图 */
    public abstract BitmapHolder getNextBitmap();

    /**
     * A mutable slot. Animations swap the bitmap inside while the loader keeps the same holder, so
     * the loader draws into whichever buffer the animation chose last.
     */
    public static class BitmapHolder {
        private Bitmap bitmap;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }

    public enum Direction {
        /**
         * isHorizontal separates sideways turns (NEXT, PRE) from vertical scrolling (UP, DOWN).
         */
        NEXT(true), PRE(true), UP(false), DOWN(false);

        public final boolean isHorizontal;

        Direction(boolean isHorizontal) {
            this.isHorizontal = isHorizontal;
        }
    }

    public interface OnPageChangeListener {
        /** 翻到上一页；没有上一页时返回 false */
        boolean prevPage();

        /** 翻到下一页；没有下一页时返回 false */
        boolean hasNextPage();

        /** 翻页取消，回到原来的页 */
        void refreshPage();
    }
}
