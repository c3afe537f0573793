/*
 * Registers itself as an item-touch listener on the given list. It claims a gesture when the down
 * event lands in a strip at the right edge, then maps each following touch's share of the list
 * height to an adapter position.
 */
package com.ll.fishreader.widget.common.scroll;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.ll.fishreader.utils.DensityUtils;

/**
 * Fast scrolling for a long list: a drag along the list's right edge, where the scroll bar is,
 * jumps to the row at the same fraction of the list.
 */
public class RecyclerScrollHelper implements RecyclerView.OnItemTouchListener {

    private final RecyclerView recyclerView;
    /**
     * Strip width, 24 dp converted to pixels once per helper.
     */
    private final int edgeWidth = DensityUtils.dp2px(24);
    private boolean dragging;

    public RecyclerScrollHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Decided only on the down event. For example, with a 1080 px wide list and a 72 px
            // strip, a down at x 1008 or more starts a drag.
            dragging = e.getX() >= rv.getWidth() - edgeWidth;
        }
        return dragging;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Returning here also keeps the division below from ever using a zero height.
        if (adapter == null || adapter.getItemCount() == 0 || rv.getHeight() == 0) {
            return;
        }
        // Clamped to 0..1, so touches above or below the list still land on the first or last row;
        // with 101 rows and y at half the height, the position is 50.
        float fraction = Math.max(0f, Math.min(1f, e.getY() / rv.getHeight()));
        recyclerView.scrollToPosition((int) (fraction * (adapter.getItemCount() - 1)));
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
