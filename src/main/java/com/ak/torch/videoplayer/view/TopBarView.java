/*
 * Dark strip along the top of the cover.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 顶部栏
 */
public final class TopBarView extends LabelView {

    public TopBarView(PlayerViewListener listener, Context context) {
        // Full width, 40 dp tall, held to the parent's top.
        super(context, "", place(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(40.0F), RelativeLayout.ALIGN_PARENT_TOP));
        // Alpha 0x66 is about 40% black, letting the video show through.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }
}
