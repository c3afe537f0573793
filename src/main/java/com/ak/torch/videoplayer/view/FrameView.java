/*
 * Centered error label with a retry text; a tap on it goes to the player's view listener.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 播放失败提示，点击重试
 */
public final class FrameView extends LabelView {

    public FrameView(ComponentManager manager, PlayerViewListener listener, Context context) {
        // Wraps its text and is centered in the cover, the same spot the loading, pause, replay
        // and voice labels use.
        super(context, "播放失败，点击重试", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        setOnClickListener(listener);
    }
}
