/*
 * Label at the bottom right above the bottom bar; touches and clicks on it go to the player's view
 * listener.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 了解详情按钮
 */
public final class SizeManagerView extends LabelView {

    public SizeManagerView(ComponentManager manager, PlayerViewListener listener, Context context) {
        super(context, "了解详情", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        // A 55 dp bottom margin sits 10 dp above the 45 dp bottom bar, and a 10 dp right margin
        // keeps it off the edge.
        lp.setMargins(0, 0, ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(55.0F));
        // 点击即点击广告
        setOnClickListener(listener);
        // Touches go to the listener too, so it gets the raw events as well as the click.
        setOnTouchListener(listener);
    }
}
