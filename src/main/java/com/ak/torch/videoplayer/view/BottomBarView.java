/*
 * Bottom strip of the cover, a text-less LabelView that gives the time labels and progress bar
 * below it a dark backing.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 底部栏
 */
public final class BottomBarView extends LabelView {

    public BottomBarView(ComponentManager manager, PlayerViewListener listener, Context context) {
        // Full width, 45 dp tall and held to the parent's bottom, the same height as the time
        // labels and progress bar.
        super(context, "", place(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(45.0F), RelativeLayout.ALIGN_PARENT_BOTTOM));
        // Alpha 0x66 out of 0xFF is about 40% black, so the video shows through.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    public final void release() {
        // Clears both listeners so the view no longer reaches a handler after teardown.
        setOnClickListener(null);
        setOnTouchListener(null);
    }
}
