/*
 * Background task that mutes or unmutes by setting both channels to volume 0 or 1, and records the
 * choice in soundOn for isSoundOn.
 */
package com.ak.torch.videoplayer.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class SoundTask extends PriorityTask {

	private NativePlayer player;
	private boolean enabled;

	SoundTask(NativePlayer player, String name, boolean enabled) {
		super(name, 99);
		this.player = player;
		this.enabled = enabled;
	}

	@Override
	public final void run() {
		if (player.destroyed) {
			return;
		}
		synchronized (player) {
			// soundOn is stored before setVolume, so it keeps the requested value even if
			// setVolume throws and the player is reset.
			player.soundOn = enabled;
			final float volume = enabled ? 1.0f : 0.0f;
			try {
				player.mediaPlayer.setVolume(volume, volume);
				Logger.log("PlayerImp set volume");
			} catch (Throwable e) {
				player.handleError(Log.getStackTraceString(e));
			}
		}
	}
}
