/*
 * Label at the bottom right that shows the video's total length, starting at 00:00.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 视频总时长
 */
public final class EndView extends LabelView {

    public EndView(ComponentManager manager, PlayerViewListener listener, Context context) {
        // 40 dp by 45 dp at the bottom right; the 44 dp right margin keeps it clear of the 40 dp
        // full-screen button in that corner.
        super(context, "00:00", place(ScreenUtils.dpToPx(40.0F), ScreenUtils.dpToPx(45.0F), RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
        ((RelativeLayout.LayoutParams) getLayoutParams()).rightMargin = ScreenUtils.dpToPx(44.0F);
    }
}
