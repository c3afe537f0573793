package com.ak.torch.videoplayer.controller;

import com.ak.torch.videoplayer.view.ProgressView;

/**
 * Wraps requestLayout so it can be posted after the view's layout params change.
 */
final class ProgressLayoutRunnable implements Runnable {
    private ProgressView view = null;

    ProgressLayoutRunnable(ProgressView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }
}
