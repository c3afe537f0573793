/*
 * Draws one dot per page of an attached ViewPager and recolors the dots as the page changes.
 * attach builds the dots and registers a listener whose onPageSelected calls select, which paints
 * the dot at that position.
 */
package com.ll.fishreader.modulation.view.support;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ll.fishreader.utils.DensityUtils;

/**
 * A row of dots under a banner pager, one per page, the current page's dot highlighted.
 */
public class BannerPagerIndicatorView extends LinearLayout {
    private static final int COLOR_SELECTED = 0xFFFFFFFF;
    private static final int COLOR_NORMAL = 0x80FFFFFF;

    private ViewPager viewPager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public BannerPagerIndicatorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public BannerPagerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows one dot per page of the pager's adapter and follows its page changes.
     */
    public void attach(ViewPager pager) {
        // Unhooks the previous pager first, so its page changes no longer recolor these dots.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        removeAllViews();
        // The dot count is fixed here: a pager without an adapter gets none, and a later change in
        // page count needs another attach.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        int size = DensityUtils.dp2px(6f);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // Dots are one size apart with no gap before the first, so three pages give left
            // margins of 0, 6dp and 6dp.
            params.leftMargin = i == 0 ? 0 : size;
            // Each dot gets its own drawable so that setColor changes only that dot; the cast in
            // select depends on it.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            addView(dot, params);
        }
        pager.addOnPageChangeListener(pageListener);
        // The listener reports only later changes, so the current page is marked here.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ((GradientDrawable) getChildAt(i).getBackground()).setColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
