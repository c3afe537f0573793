/*
 * Queued task that restarts a player found in state 6 or 9. Under the player's lock it applies an
 * optional Boolean sound flag and then resumes from the saved position. A destroyed player, or any
 * other state, is ignored.
 */
package com.ak.torch.player;

import com.ak.thread.task.PriorityTask;

final class ContinueCommand extends PriorityTask {
    private MediaPlayerImpl player;
    private Object data;

    ContinueCommand(MediaPlayerImpl player, String s, Object data) {
        super(s, 99);
        this.player = player;
        this.data = data;
    }

    @Override
    public final void run() {
        // Checked again here because the player may have been destroyed between queuing and
        // running.
        if (this.player.destroyed) {
            return;
        }
        synchronized (this.player) {
            switch (this.player.state) {
                case 6:
                case 9:
                    if (null != data && data instanceof Boolean) {
                        this.player.setSound((Boolean) data);
                    }
                    MediaPlayerImpl.resumePlayback(this.player);
                    break;
            }

        }
    }
}
