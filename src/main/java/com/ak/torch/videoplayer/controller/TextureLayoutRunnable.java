package com.ak.torch.videoplayer.controller;

import com.ak.torch.videoplayer.view.VideoTextureView;

/**
 * Wraps requestLayout so it can be posted after the view's layout params change.
 */
final class TextureLayoutRunnable implements Runnable {
    private VideoTextureView view = null;

    TextureLayoutRunnable(VideoTextureView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.requestLayout();
    }
}
