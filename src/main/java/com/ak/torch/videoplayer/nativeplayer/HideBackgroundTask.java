package com.ak.torch.videoplayer.nativeplayer;

import android.graphics.drawable.Drawable;

/**
 * Posted runnable that makes the top bar's background transparent.
 */
final class HideBackgroundTask implements Runnable {
    private Drawable background;

    HideBackgroundTask(Drawable background) {
        this.background = background;
    }

    @Override
    public final void run() {
        background.setAlpha(0);
    }
}
