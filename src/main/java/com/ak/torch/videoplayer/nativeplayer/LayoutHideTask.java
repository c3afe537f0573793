/*
 * Runs on a java.util.Timer thread when its delay expires and asks the given layouter to hide its
 * bars.
 */
package com.ak.torch.videoplayer.nativeplayer;

import java.util.TimerTask;

/**
 * Layout隐藏任务
 */

final class LayoutHideTask extends TimerTask {
    private NativeLayouter layouter;

    LayoutHideTask(NativeLayouter layouter) {
        this.layouter = layouter;
    }

    @Override
    public final void run() {
        layouter.onHideTimeout();
    }
}
