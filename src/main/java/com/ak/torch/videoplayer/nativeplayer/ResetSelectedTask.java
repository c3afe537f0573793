/*
 * Runnable that clears a toggle button's selected state when it runs; the native layouter posts it
 * from showReplay.
 */
package com.ak.torch.videoplayer.nativeplayer;

import com.ak.torch.videoplayer.widget.ToggleButton;

final class ResetSelectedTask implements Runnable {
    private ToggleButton view;

    ResetSelectedTask(ToggleButton view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setSelected(false);
    }
}
