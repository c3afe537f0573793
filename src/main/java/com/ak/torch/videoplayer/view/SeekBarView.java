/*
 * Empty label held to the bottom of the cover at full width.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 拖动条占位
 */
public final class SeekBarView extends LabelView {

    public SeekBarView(PlayerViewListener listener, Context context) {
        // WRAP_CONTENT height with empty text gives it only the height of one empty 12-size text
        // line.
        super(context, "", place(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM));
    }
}
