package com.ak.torch.videoplayer.nativeplayer;

import com.ak.torch.videoplayer.widget.ToggleButton;

/**
 * Posted runnable that sets the toggle's selected state.
 */
final class SetSelectedTask implements Runnable {
    private ToggleButton view;

    SetSelectedTask(ToggleButton view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.setSelected(true);
    }
}
