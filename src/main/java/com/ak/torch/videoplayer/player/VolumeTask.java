/*
 * Background task that applies one volume to both stereo channels under the player's lock. If
 * MediaPlayer rejects the call, the player is reset through handleError. It leaves soundOn
 * unchanged, so isSoundOn does not reflect this volume.
 */
package com.ak.torch.videoplayer.player;

import android.util.Log;

import com.ak.base.log.Logger;
import com.ak.thread.task.PriorityTask;

final class VolumeTask extends PriorityTask {

	private NativePlayer player;
	private float volume;

	VolumeTask(NativePlayer player, String name, float volume) {
		super(name, 99);
		this.player = player;
		this.volume = volume;
	}

	@Override
	public final void run() {
		if (this.player.destroyed) {
			return;
		}
		final NativePlayer player = this.player;
		final float volume = this.volume;
		synchronized (player) {
			try {
				player.mediaPlayer.setVolume(volume, volume);
				Logger.log("PlayerImp set volume");
			} catch (Throwable e) {
				player.handleError(Log.getStackTraceString(e));
			}
		}
	}
}
