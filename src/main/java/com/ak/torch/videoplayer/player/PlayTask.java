/*
 * Background task that runs handleStart and reports the result: 4 means playback started and
 * clears completed, 2 means preparation began, and anything else reports nothing.
 */
package com.ak.torch.videoplayer.player;

import com.ak.thread.task.PriorityTask;

final class PlayTask extends PriorityTask {

	private NativePlayer player;
	private Object data;

	PlayTask(NativePlayer player, String name, Object data) {
		super(name, 99);
		this.player = player;
		this.data = data;
	}

	@Override
	public final void run() {
		if (player.destroyed) {
			return;
		}
		switch (player.handleStart(data)) {
			case 4:
				player.completed = false;
				player.listener.dispatchPlayed(player.seekPosition);
				break;
			case 2:
				player.listener.dispatchLoaded();
				break;
		}
	}
}
