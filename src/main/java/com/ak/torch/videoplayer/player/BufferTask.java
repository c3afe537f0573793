/*
 * Background task that starts asynchronous preparation without autoplay, and reports loaded only
 * when prepare returns 2, meaning preparation actually began.
 */
package com.ak.torch.videoplayer.player;

import com.ak.thread.task.PriorityTask;

final class BufferTask extends PriorityTask {

	private NativePlayer player;

	BufferTask(NativePlayer player, String name) {
		super(name, 99);
		this.player = player;
	}

	@Override
	public final void run() {
		if (player.destroyed) {
			return;
		}
		if (player.prepare(false) == 2) {
			player.listener.dispatchLoaded();
		}
	}
}
