/*
 * Centered label with a sound text.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 声音提示
 */
public final class VoiceView extends LabelView {

    public VoiceView(PlayerViewListener listener, Context context) {
        // Wraps its text and sits centered, the same spot the loading, pause and replay labels
        // use.
        super(context, "声音", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_IN_PARENT));
    }
}
