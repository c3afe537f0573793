/*
 * Title label at the top left; touches and clicks on it go to the player's view listener.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 标题
 */
public final class HintView extends LabelView {

    public HintView(PlayerViewListener listener, Context context) {
        // Wraps its text; the margins set next put it 10 dp in from the top and left.
        super(context, "", place(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT));
        ((RelativeLayout.LayoutParams) getLayoutParams()).setMargins(ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(10.0F), 0, 0);
        // 点击标题即点击广告
        setOnClickListener(listener);
        // Touches also go to the same listener, so it sees the raw events as well as the click.
        setOnTouchListener(listener);
    }
}
