/*
 * Builds its view tree in code: a SwipeRefreshLayout holding a RecyclerView fills the frame, and a
 * hidden TextView is stacked above it at the top. Refresh state passes straight through to the
 * SwipeRefreshLayout. Load-more is driven by a scroll listener guarded by loadMoreCount, which
 * callers reset with finishLoadMore. A tip stays up for a fixed time and is then hidden by a
 * posted runnable.
 */
package com.ll.fishreader.widget.refresh;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.freereader4.R;

/**
 * A RecyclerView with pull-to-refresh, a load-more callback when the list is scrolled or laid out
 * (dy 0) to its last row, so a list that doesn't fill its height asks too, and a short tip line
 * shown over the top of the list.
 */
public class ScrollRefreshRecyclerView extends FrameLayout {

    /**
     * How long a tip stays visible, in milliseconds, counted from the latest showTip call.
     */
    private static final long TIP_DURATION = 2000L;

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final TextView tipView;
    private OnLoadMoreListener loadMoreListener;
    /**
     * Item count when load-more last fired; it fires again once the count has changed, or after
     * finishLoadMore.
     */
    private int loadMoreCount = -1;

    public ScrollRefreshRecyclerView(Context context) {
        this(context, null);
    }

    public ScrollRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        // The RecyclerView sits inside the refresh layout, so a pull at the top of the list
        // triggers a refresh.
        refreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundResource(R.color.scroll_refresh_tip_bg);
        tipView.setTextColor(getResources().getColor(R.color.white));
        tipView.setVisibility(GONE);
        // Added after the refresh layout, so the tip is drawn over the list.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                RecyclerView.LayoutManager manager = rv.getLayoutManager();
                // Only upward scrolls are dropped, so a dy of 0 from a layout pass still counts;
                // an unchanged item count means this list size has already been asked for.
                if (dy < 0 || loadMoreListener == null || !(manager instanceof LinearLayoutManager)
                        || manager.getItemCount() == loadMoreCount) {
                    return;
                }
                // Fires when the last adapter position is visible. With 20 items and last visible
                // position 19, it fires and records 20, so later scrolls stay quiet until the
                // count changes or finishLoadMore sets it back to -1.
                if (((LinearLayoutManager) manager).findLastVisibleItemPosition() >= manager.getItemCount() - 1) {
                    loadMoreCount = manager.getItemCount();
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Adapts this view's own listener interface to SwipeRefreshLayout's by method reference.
        refreshLayout.setOnRefreshListener(listener::onRefresh);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void startRefresh() {
        refreshLayout.setRefreshing(true);
    }

    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
    }

    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }

    public void finishLoadMore() {
        loadMoreCount = -1;
    }

    public void showError() {
        setTip(getResources().getString(R.string.refresh_layout_error));
        showTip();
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void showTip() {
        tipView.setVisibility(VISIBLE);
        // Removing the pending hide first restarts the timer, so repeated calls keep the tip up
        // for 2 seconds after the latest one.
        removeCallbacks(hideTip);
        postDelayed(hideTip, TIP_DURATION);
    }

    /**
     * One fixed Runnable instance, needed so that removeCallbacks matches what postDelayed queued.
     */
    private final Runnable hideTip = this::hideTip;

    private void hideTip() {
        tipView.setVisibility(GONE);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
