package com.ak.torch.videoplayer.nativeplayer;

import android.graphics.drawable.Drawable;

/**
 * Posted runnable that shows the top bar's background.
 */
final class ShowBackgroundTask implements Runnable {
    private Drawable background;

    ShowBackgroundTask(Drawable background) {
        this.background = background;
    }

    @Override
    public final void run() {
        background.setAlpha(255);
    }
}
