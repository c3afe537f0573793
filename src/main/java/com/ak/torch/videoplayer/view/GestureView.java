/*
 * Label at the bottom left for the current play time, starting at 00:00; SetGestureTextTask
 * updates its text.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 当前播放时间
 */
public final class GestureView extends LabelView {

    public GestureView(ComponentManager manager, PlayerViewListener listener, Context context) {
        // 40 dp by 45 dp, held to the bottom; the 34 dp left margin set next puts it 34 to 74 dp
        // from the left edge.
        super(context, "00:00", place(ScreenUtils.dpToPx(40.0F), ScreenUtils.dpToPx(45.0F), RelativeLayout.ALIGN_PARENT_BOTTOM));
        ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin = ScreenUtils.dpToPx(34.0F);
    }
}
