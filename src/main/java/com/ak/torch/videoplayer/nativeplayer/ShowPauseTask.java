/*
 * Runnable that makes the pause button visible when run, so the change can be posted to the view's
 * thread.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.view.View;

import com.ak.torch.videoplayer.view.PauseView;

/**
 * Posted runnable that shows the pause button.
 */
final class ShowPauseTask implements Runnable {
    private PauseView view;

    ShowPauseTask(PauseView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // Undoes HidePauseTask, which sets the same view to GONE.
        view.setVisibility(View.VISIBLE);
    }
}
