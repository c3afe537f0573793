/*
 * Queued task that stops playback. In state 2 it cancels the pending auto-start. In states 4 and 6
 * it stops the MediaPlayer, saves the position, cancels progress reporting and sets state 7, which
 * handlePlayRequest treats as needing prepare again. A failing stop resets the player and returns
 * without setting 7.
 */
package com.ak.torch.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class StopCommand extends PriorityTask {
    private MediaPlayerImpl player;

    StopCommand(MediaPlayerImpl player, String s) {
        super(s, 99);
        this.player = player;
    }

    @Override
    public final void run() {
        if (this.player.destroyed) {
            return;
        }
        synchronized (this.player) {
            switch (this.player.state) {
                case 2:
                    this.player.startOnPrepare = false;
                    break;
                case 4:
                case 6:
                    try {
                        this.player.mediaPlayer.stop();
                        Logger.log("Player stopped");
                        // prepare copies savedPosition into seekPosition only from state 0, not 7,
                        // so a play after stop starts from seekPosition instead.
                        this.player.savedPosition = this.player.mediaPlayer.getCurrentPosition();
                    } catch (Throwable e) {
                        this.player.resetOnError(Log.getStackTraceString(e));
                        return;
                    }
                    this.player.cancelProgressTask();
                    this.player.state = 7;
                default:
            }
        }
    }
}
