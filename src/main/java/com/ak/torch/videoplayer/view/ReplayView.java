/*
 * Centered replay label; a tap on it goes to the player's view listener.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 重播按钮
 */
public final class ReplayView extends LabelView {

    public ReplayView(ComponentManager manager, PlayerViewListener listener, Context context) {
        super(context, "重播", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
        // Clicks go to the listener; this view holds no state about the replay.
        setOnClickListener(listener);
    }
}
