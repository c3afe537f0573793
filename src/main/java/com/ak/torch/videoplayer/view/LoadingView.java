/*
 * Centered label with a loading text.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 加载中提示
 */
public final class LoadingView extends LabelView {

    public LoadingView(PlayerViewListener listener, Context context) {
        // Wraps its text and sits centered in the cover.
        super(context, "加载中…", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
    }
}
