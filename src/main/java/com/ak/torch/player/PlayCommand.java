/*
 * Queued task that forwards a play request, with an optional Boolean sound flag, to
 * handlePlayRequest, and clears completionPending when the player reports state 4.
 */
package com.ak.torch.player;

import com.ak.thread.task.PriorityTask;

final class PlayCommand extends PriorityTask {
    private MediaPlayerImpl player;
    private Object data;

    PlayCommand(MediaPlayerImpl player, String s, Object data) {
        super(s, 99);
        this.player = player;
        this.data = data;
    }

    @Override
    public final void run() {
        if (this.player.destroyed) {
            return;
        }
        int state = this.player.handlePlayRequest(this.data);
        if (state == 4) {
            this.player.completionPending = false;
        }

    }
}
