/*
 * Loading indicator view that inflates its layout into itself at construction and then finds the
 * title text view in it. setLoadingTitle changes that title's text, and does nothing if the layout
 * had no such view.
 */
package com.ll.fishreader.widget.common.loading;

import android.content.Context;
import android.support.annotation.MainThread;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ll.freereader4.R;

public class CommonLoadingView extends ConstraintLayout {

    TextView titleView;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        inflate(getContext(), R.layout.widget_common_loading_view, this);

        titleView = findViewById(R.id.common_loading_view_title);
    }

    /**
     * Must run on the main thread because it changes a view's text.
     */
    @MainThread
    public void setLoadingTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }
}
