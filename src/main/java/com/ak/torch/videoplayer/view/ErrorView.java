/*
 * Horizontal ProgressBar that runs along the bottom of the cover between the two time labels, with
 * the AdModel mark flag kept in a field.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;
import com.ak.torch.videoplayer.widget.AdModel;

/**
 * 播放进度条: max is the duration, progress the position (ms).
 */
public final class ErrorView extends ProgressBar implements AdModel {
    /**
     * Only stored and returned through the AdModel methods.
     */
    private boolean marked = false;

    public ErrorView(ComponentManager manager, PlayerViewListener listener, Context context) {
        // The horizontal style attribute makes this a determinate bar that can show progress
        // against a max.
        super(context, null, android.R.attr.progressBarStyleHorizontal);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(45.0F));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 76 dp from the left clears GestureView (34 dp margin plus 40 dp width ends at 74 dp); 86
        // dp from the right clears EndView (44 plus 40 ends at 84 dp), leaving 2 dp on each side.
        lp.setMargins(ScreenUtils.dpToPx(76.0F), 0, ScreenUtils.dpToPx(86.0F), 0);
        setLayoutParams(lp);
    }

    public final void release() {
        // Drops both listeners so no handler is reached after teardown.
        setOnClickListener(null);
        setOnTouchListener(null);
    }

    @Override
    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public final boolean isMarked() {
        return marked;
    }
}
