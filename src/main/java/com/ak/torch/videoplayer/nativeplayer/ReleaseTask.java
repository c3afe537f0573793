package com.ak.torch.videoplayer.nativeplayer;

import android.view.ViewGroup;

/**
 * Posted at teardown: takes the player's views off the screen.
 */
final class ReleaseTask implements Runnable {
    private NativePlayer player;

    ReleaseTask(NativePlayer player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeAllViews();
        ViewGroup parent = (ViewGroup) player.getParent();
        if (parent != null) {
            parent.removeView(player);
        }
    }
}
