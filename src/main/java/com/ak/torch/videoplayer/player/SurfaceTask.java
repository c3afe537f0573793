/*
 * Background task that attaches a Surface, or detaches with null, as the MediaPlayer's video
 * output. A failure resets the player through handleError.
 */
package com.ak.torch.videoplayer.player;

import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class SurfaceTask extends PriorityTask {

	private NativePlayer player;
	private Surface surface;

	SurfaceTask(NativePlayer player, String name, Surface surface) {
		super(name, 99);
		this.player = player;
		this.surface = surface;
	}

	@Override
	@RequiresApi(api = 14)
	public final void run() {
		if (player.destroyed) {
			return;
		}
		// It runs without taking the player's lock.
		try {
			player.mediaPlayer.setSurface(surface);
			Logger.log("PlayerImp set surface");
		} catch (Throwable e) {
			player.handleError(Log.getStackTraceString(e));
		}
	}
}
