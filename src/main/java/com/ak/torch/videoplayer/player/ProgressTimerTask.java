package com.ak.torch.videoplayer.player;

import java.util.TimerTask;

/**
 * Runs on the progress Timer while playing and reports the position.
 */
final class ProgressTimerTask extends TimerTask {

	private NativePlayer player;

	ProgressTimerTask(NativePlayer player) {
		this.player = player;
	}

	@Override
	public final void run() {
		int position;
		// Dispatched under the player's lock, so release (and the teardown that clears the
		// listeners after it) never runs while a progress report is going out.
		synchronized (player) {
			if (player.destroyed || player.state != 4) {
				return;
			}
			try {
				position = player.mediaPlayer.getCurrentPosition();
			} catch (Throwable e) {
				return;
			}
			player.listener.dispatchProgressChanged(position);
		}
	}
}
