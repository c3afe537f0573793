/*
 * Lays a centered ProgressBar and a centered error TextView over the children inflated from XML,
 * and switches between three states: loading, error and content. The overlays are created in
 * onFinishInflate, so until inflation finishes the overlay fields are null. Content children are
 * hidden with INVISIBLE rather than GONE, so they keep their layout space.
 */
package com.ll.fishreader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ll.freereader4.R;

/**
 * Holds a screen's content and covers it with a loading or an error state. Tapping the error
 * state asks the OnReloadingListener to load again.
 */
public class RefreshLayout extends FrameLayout {

    private ProgressBar loadingView;
    private TextView errorView;
    private OnReloadingListener reloadingListener;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // One params object is shared by both overlays; both are centered and wrap their own size.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, params);
        errorView = new TextView(getContext());
        errorView.setText(R.string.refresh_layout_error);
        errorView.setVisibility(GONE);
        // A tap does nothing until a listener is set. With a listener, the loading state is shown
        // before onReload is called, so the listener sees the layout already loading.
        errorView.setOnClickListener(v -> {
            if (reloadingListener != null) {
                showLoading();
                reloadingListener.onReload();
            }
        });
        addView(errorView, params);
    }

    public void showLoading() {
        setContentVisible(false);
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    public void showFinish() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        setContentVisible(true);
    }

    public void finishRefresh() {
        showFinish();
    }

    public void showError() {
        setContentVisible(false);
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    /**
     * Covers every child except the two overlays, so content added in XML or added later is hidden
     * and shown the same way.
     */
    private void setContentVisible(boolean visible) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != loadingView && child != errorView) {
                child.setVisibility(visible ? VISIBLE : INVISIBLE);
            }
        }
    }

    public void setOnReloadingListener(OnReloadingListener listener) {
        reloadingListener = listener;
    }

    public interface OnReloadingListener {
        void onReload();
    }
}
