/*
 * Wraps a PlayerHost so its requestLayout() can be posted and run later, after VideoSizeManager
 * changes its size.
 */
package com.ak.torch.videoplayer.controller;

import com.ak.torch.videoplayer.contract.PlayerHost;

final class LayoutRunnable implements Runnable {
    private PlayerHost player = null;

    LayoutRunnable(PlayerHost player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.requestLayout();
    }
}
