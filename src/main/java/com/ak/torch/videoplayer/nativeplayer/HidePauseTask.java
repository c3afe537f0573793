/*
 * Runnable that removes the pause button from view when run, so the change can be posted to the
 * view's thread.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.view.View;

import com.ak.torch.videoplayer.view.PauseView;

/**
 * Posted runnable that hides the pause button.
 */
final class HidePauseTask implements Runnable {
    private PauseView view;

    HidePauseTask(PauseView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        // GONE also gives up the button's layout space, where INVISIBLE would keep it.
        view.setVisibility(View.GONE);
    }
}
