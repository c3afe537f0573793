/*
 * Centered label that plays or pauses; its taps go to the player's view listener, and
 * ShowPauseTask and HidePauseTask switch it on and off.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 播放/暂停按钮
 */
public final class PauseView extends LabelView {

    public PauseView(PlayerViewListener listener, Context context) {
        super(context, "播放/暂停", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // Routes clicks to the listener, so this view itself holds no play state.
        setOnClickListener(listener);
    }
}
