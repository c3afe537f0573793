package com.ll.fishreader.widget.autoscrollpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * A banner pager that moves to the next page at a fixed interval, back to the first after the
 * last. The scroll factor stretches the time a page change takes.
 */
public class AutoScrollViewPager extends ViewPager {

    private double scrollFactor = 1.0;
    private int interval;
    private final Runnable scrollTask = this::scrollToNext;

    public AutoScrollViewPager(Context context) {
        this(context, null);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller.set(this, new FactorScroller(context, (Interpolator) interpolator.get(null)));
        } catch (Exception ignored) {
            // Without the stretched scroller page changes keep the default duration.
        }
    }

    public void setScrollFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    /**
     * A new adapter: the running schedule belonged to the old pages.
     */
    public void onAdapterSet() {
        stopAutoScroll();
    }

    public void startAutoScroll(int interval) {
        this.interval = interval;
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        removeCallbacks(scrollTask);
    }

    private void scrollToNext() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 1) {
            int next = (getCurrentItem() + 1) % adapter.getCount();
            setCurrentItem(next, next != 0);
        }
        postDelayed(scrollTask, interval);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private class FactorScroller extends Scroller {

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
