/*
 * Converts the four spacings to whole pixels once in the constructor, then hands the same offsets
 * to every item, so each row gets identical insets.
 */
package com.ll.fishreader.widget.decoration;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ll.fishreader.utils.DensityUtils;

/**
 * The same space around every row: left, top, right and bottom, in dp unless inPixels.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;

    public SpaceItemDecoration(float left, float top, float right, float bottom, boolean inPixels) {
        // With inPixels the value is only truncated, so 8.7 becomes 8; otherwise it is treated as
        // dp and converted by DensityUtils.
        this.left = inPixels ? (int) left : DensityUtils.dp2px(left);
        this.top = inPixels ? (int) top : DensityUtils.dp2px(top);
        this.right = inPixels ? (int) right : DensityUtils.dp2px(right);
        this.bottom = inPixels ? (int) bottom : DensityUtils.dp2px(bottom);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }
}
