/*
 * Background task that stops a playing or paused player, saves its position and reports stopped.
 * Stopping while preparing only cancels the pending autoplay.
 */
package com.ak.torch.videoplayer.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class StopTask extends PriorityTask {

	private NativePlayer player;

	StopTask(NativePlayer player, String name) {
		super(name, 99);
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.destroyed) {
			return;
		}
		int lastState = -1;
		synchronized (player) {
			switch (player.state) {
				case 4:
				case 6:
					try {
						player.mediaPlayer.stop();
						Logger.log("PlayerImp stopped");
						player.position = player.mediaPlayer.getCurrentPosition();
					} catch (Throwable e) {
						player.handleError(Log.getStackTraceString(e));
						break;
					}
					player.cancelProgressTask();
					// With state 7, the next play goes through prepare, since a stopped
					// MediaPlayer must be prepared before it can start again.
					player.state = 7;
					lastState = player.state;
					break;
				case 2:
					player.playWhenReady = false;
			}
		}
		if (lastState == 7) {
			player.listener.dispatchStopped(player.position);
		}
	}
}
