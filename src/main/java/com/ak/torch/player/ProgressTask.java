/*
 * Timer task that polls the player position and skips repeated values. It reports onProgress
 * unless the position equals the stored duration, then records the position in both fields.
 */
package com.ak.torch.player;

import java.util.TimerTask;

final class ProgressTask extends TimerTask {
    private MediaPlayerImpl player;

    ProgressTask(MediaPlayerImpl player) {
        super();
        this.player = player;
    }

    @Override
    public final void run() {
        int value = 0;
        try {
            // A failing read, such as after release, leaves value at 0.
            value = this.player.mediaPlayer.getCurrentPosition();
        } catch (Throwable ignored) {
        }

        if (this.player.lastPosition == value) {
            return;
        }

        // For example, with a duration of 15000, a tick at 15000 updates savedPosition without
        // calling onProgress.
        if (value != this.player.duration) {
            this.player.listener.onProgress(value, this.player.duration);
        }

        this.player.savedPosition = value;
        this.player.lastPosition = value;
    }
}
