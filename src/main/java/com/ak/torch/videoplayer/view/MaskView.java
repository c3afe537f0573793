/*
 * Empty label that fills the cover.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 遮罩
 */
public final class MaskView extends LabelView {

    public MaskView(PlayerViewListener listener, Context context) {
        // No placement rule: with MATCH_PARENT both ways it covers the whole parent from its
        // top-left corner.
        super(context, "", place(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }
}
