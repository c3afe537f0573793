/*
 * Detects whether the soft keyboard is shown by watching how tall this layout is measured.
 * onMeasure records the usable height and keeps the first one as the full height. onLayout
 * compares the two and tells the listener only when the shown or hidden state flips.
 */
package com.ll.fishreader.booksearch.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ll.fishreader.utils.DensityUtils;

public class SoftKeyboardDetectLinearLayout extends LinearLayout {
    /**
     * A height loss above 100dp counts as the keyboard being shown; smaller changes are ignored.
     */
    private int keyboardThreshold = DensityUtils.dp2px(100.0F);
    private boolean keyboardVisible = false;
    /**
     * Zero means no height has been measured yet; it is set once, on the first measure.
     */
    private int fullHeight = 0;
    private int currentHeight = 0;

    private OnSoftKeyboardVisibleChangeListener listener;

    public SoftKeyboardDetectLinearLayout(Context context) {
        super(context);
    }

    public SoftKeyboardDetectLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SoftKeyboardDetectLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void dispatchVisibilityChange(boolean visible) {
        OnSoftKeyboardVisibleChangeListener listener = this.listener;
        if (listener != null) {
            listener.onSoftKeyboardVisibleChange(visible);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        boolean visible;
        // Example: full height 1800px and current 1000px give a difference of 800. That exceeds a
        // threshold of 300px at 3x density, so the keyboard counts as shown.
        if (Math.abs(fullHeight - currentHeight) > keyboardThreshold) {
            // Already shown: return without notifying again, so repeated layouts send no
            // duplicates.
            if (keyboardVisible) {
                return;
            }
            visible = true;
        } else {
            if (!keyboardVisible) {
                return;
            }
            visible = false;
        }

        keyboardVisible = visible;

        dispatchVisibilityChange(visible);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Subtracts the status and navigation bar heights from the measured height, leaving the
        // usable height.
        currentHeight = View.MeasureSpec.getSize(heightMeasureSpec) - DensityUtils.getStatusBarHeight() - DensityUtils.getNavigationBarHeight();
        // The first height becomes the reference, so the keyboard is assumed hidden at that first
        // measure.
        if (fullHeight == 0) {
            fullHeight = currentHeight;
        }
    }

    public void setOnSoftKeyboardVisibleChangeListener(OnSoftKeyboardVisibleChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyboardVisibleChangeListener {
        void onSoftKeyboardVisibleChange(boolean visible);
    }
}
