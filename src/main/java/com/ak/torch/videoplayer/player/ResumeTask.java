/*
 * Background task that continues a paused player from the position PauseTask saved. It reports
 * continued only if the start reached state 4, and ignores any state other than 6. A Boolean only
 * enqueues a SoundTask, so the sound change lands after playback restarts.
 */
package com.ak.torch.videoplayer.player;

import com.ak.thread.task.PriorityTask;

final class ResumeTask extends PriorityTask {

	private NativePlayer player;
	private Object data;

	ResumeTask(NativePlayer player, String name, Object data) {
		super(name, 99);
		this.player = player;
		this.data = data;
	}

	@Override
	public final void run() {
		if (player.destroyed) {
			return;
		}
		int lastState = -1;
		synchronized (player) {
			if (player.state == 6) {
				if (data != null && data instanceof Boolean) {
					player.setSound((boolean) data);
				}
				player.startProgressTimer(player.position);
				lastState = player.state;
			}
		}
		if (lastState == 4) {
			player.listener.dispatchContinued(player.position);
		}
	}
}
