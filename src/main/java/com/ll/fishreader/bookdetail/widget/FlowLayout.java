/*
 * Places visible children in rows, wrapping by the same rule in onMeasure and onLayout, so layout
 * positions match the measured size. onMeasure measures each child and sums rows into the view's
 * size. onLayout then places the children using their measured widths and heights. Children that
 * are GONE are skipped in both passes and take no space.
 */
package com.ll.fishreader.bookdetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.utils.DensityUtils;

/**
 * Lays its children out in rows, left to right, starting a new row when the next child does not
 * fit; children and rows are spaced 8dp apart.
 */
public class FlowLayout extends ViewGroup {
    private final int spacing = DensityUtils.dp2px(8f);

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // When the width is UNSPECIFIED there is no limit to wrap at, so measuring keeps every
        // child on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A child at the start of a row never wraps, so a child wider than maxWidth gets a row
            // of its own. Example with maxWidth 300, spacing 24px and widths 100, 100, 100: after
            // the first child x is 124. The second fits (224 ≤ 300), making x 248. The third would
            // end at 348, so it starts a new row.
            if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += child.getMeasuredWidth();
            width = Math.max(width, x);
            // The gap is added after width is recorded, so a row's trailing spacing never widens
            // the view.
            x += spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here because only completed rows were added to y. With no
        // visible children the content size is 0, plus padding.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Wraps against the width actually given in layout, which can differ from the width used
        // when measuring.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + child.getMeasuredWidth(), getPaddingTop() + y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
