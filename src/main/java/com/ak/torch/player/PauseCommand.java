/*
 * Queued task that pauses the player. In state 2 it only cancels the pending auto-start. In state
 * 4 it pauses the MediaPlayer, saves the position, stops progress reporting and leaves the state
 * at 9; after leaving the lock, it reports onStart with the saved position. Other states are left
 * unchanged.
 */
package com.ak.torch.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class PauseCommand extends PriorityTask {
    private MediaPlayerImpl player;

    PauseCommand(MediaPlayerImpl player, String name) {
        super(name, 99);
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.destroyed) {
            return;
        }
        // Stays -1 unless the state-4 branch ran, and then holds the state that triggers the
        // notification below.
        int invalid = -1;
        synchronized (this.player) {
            switch (this.player.state) {
                case 2:
                    this.player.startOnPrepare = false;
                    break;
                case 4:
                    try {
                        this.player.mediaPlayer.pause();
                        Logger.log("Player paused");
                        this.player.savedPosition = this.player.mediaPlayer.getCurrentPosition();
                        this.player.cancelProgressTask();
                        this.player.state = 6;
                    } catch (Throwable e) {
                        this.player.resetOnError(Log.getStackTraceString(e));
                    }

                    this.player.state = 9;
                    invalid = this.player.state;
                default:
            }
        }
        // The listener is called outside the player lock.
        if (invalid == 6 || invalid == 9) {
            this.player.listener.onStart(this.player.savedPosition);
        }
    }
}
