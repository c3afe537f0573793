/*
 * Background task that pauses a playing player and reports the pause position. Pausing while
 * preparing only cancels the pending autoplay, and other states are ignored.
 */
package com.ak.torch.videoplayer.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class PauseTask extends PriorityTask {

	private NativePlayer player;

	PauseTask(NativePlayer player, String name) {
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
					try {
						player.mediaPlayer.pause();
						Logger.log("PlayerImp paused");
						// The saved position is where ResumeTask restarts.
						player.position = player.mediaPlayer.getCurrentPosition();
					} catch (Throwable e) {
						player.handleError(Log.getStackTraceString(e));
						break;
					}
					player.cancelProgressTask();
					player.state = 6;
					lastState = player.state;
					break;
				case 2:
					player.playWhenReady = false;
			}
		}
		// Fires outside the lock, and only when the pause succeeded.
		if (lastState == 6) {
			player.listener.dispatchPaused(player.position);
		}
	}
}
