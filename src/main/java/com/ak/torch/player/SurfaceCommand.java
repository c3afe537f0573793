/*
 * Task that gives the player the view's texture as its video surface. It skips a destroyed player
 * and holds the player's lock while setSurface runs.
 */
package com.ak.torch.player;

import android.graphics.SurfaceTexture;
import android.util.Log;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

/**
 * Hands the view's texture to the player as its video surface; a null texture detaches it.
 */
final class SurfaceCommand extends PriorityTask {
    private MediaPlayerImpl player;
    private SurfaceTexture texture;

    SurfaceCommand(MediaPlayerImpl player, String name, SurfaceTexture texture) {
        super(name, 99);
        this.player = player;
        this.texture = texture;
    }

    @Override
    public final void run() {
        // Checked before locking, so a player that is already destroyed is left alone.
        if (this.player.destroyed) {
            return;
        }
        synchronized (this.player) {
            try {
                // A new Surface wraps the texture on each run; a null texture passes null and
                // detaches the surface.
                this.player.mediaPlayer.setSurface(texture == null ? null : new Surface(texture));
                Logger.log("Player set surface");
            } catch (Throwable e) {
                // Any failure, even an Error, resets the player with the stack trace.
                this.player.resetOnError(Log.getStackTraceString(e));
            }
        }
    }
}
