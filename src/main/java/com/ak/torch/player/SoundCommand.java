/*
 * Queued task that sets both left and right volume to 1.0 when sound is on and 0.0 when off, under
 * the player lock. A failure resets the player through resetOnError.
 */
package com.ak.torch.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class SoundCommand extends PriorityTask {
    private MediaPlayerImpl player;
    private boolean sound;

    SoundCommand(MediaPlayerImpl player, String s, boolean sound) {
        super(s, 99);
        this.player = player;
        this.sound = sound;
    }

    @Override
    public final void run() {
        // Unlike the other commands, this one runs in any state, including before prepare.
        if (this.player.destroyed) {
            return;
        }
        synchronized (this.player) {
            float value;
            if (sound) {
                value = 1.0F;
            } else {
                value = 0.0F;
            }
            // Re-enters the monitor the outer block already holds.
            synchronized (this.player) {
                try {
                    this.player.mediaPlayer.setVolume(value, value);
                    Logger.log("Player set volume");
                } catch (Throwable e) {
                    this.player.resetOnError(Log.getStackTraceString(e));
                }
            }
        }
    }
}
