/*
 * Full-screen button placed at the bottom right of the cover.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;
import com.ak.torch.videoplayer.widget.FullRestoreButton;

/**
 * 全屏按钮，位于右下角
 */
public final class ResizerView extends FullRestoreButton {

    public ResizerView(PlayerViewListener listener, Context context) {
        super(listener, context);
        // createLayoutParams takes dp, so this is 40 dp by 45 dp, matching the bottom bar's
        // height.
        RelativeLayout.LayoutParams lp = ScreenUtils.createLayoutParams(40, 45);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // As a FullRestoreButton it is one of the children AdContainer selects on entering full
        // screen and clears on leaving it.
        setLayoutParams(lp);
    }
}
