/*
 * Runnable that writes a time text into a GestureView when run; the text is fixed when the task is
 * built, so a late run still shows that earlier value.
 */
package com.ak.torch.videoplayer.nativeplayer;

import com.ak.torch.videoplayer.view.GestureView;

/**
 * Runnable that shows the current play time.
 */
final class SetGestureTextTask implements Runnable {
    private GestureView view;
    private String text;

    SetGestureTextTask(GestureView view, String text) {
        this.view = view;
        this.text = text;
    }

    @Override
    public final void run() {
        // Posted to the view's thread, since a TextView's text is set there.
        view.setText(text);
    }
}
