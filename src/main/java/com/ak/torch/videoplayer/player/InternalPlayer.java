/*
 * Player that turns the player core's UI events into playback commands. Cover and play clicks
 * resume when paused and play otherwise. Pause clicks pause, replay and fail clicks restart with
 * play, and the mute toggle sets sound. All six listeners are registered once, through
 * initListeners, during construction.
 */
package com.ak.torch.videoplayer.player;

import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.widget.ToggleButton;

/**
 * 内部播放器
 *
 */
public final class InternalPlayer extends BasePlayer
		implements ComponentEventObserver.CoverClickListener,
		ComponentEventObserver.FailClickListener,
		ComponentEventObserver.PauseListener,
		ComponentEventObserver.PlayListener,
		ComponentEventObserver.ReplayListener,
		ComponentEventObserver.VocalMuteListener {

	public InternalPlayer(PlayerHost playerHost) {
		super(playerHost);
	}

	@Override
	protected void initListeners() {
		ComponentEventObserver core = host.getPlayerCore();
		core.addCoverClickListener(this);
		core.addPlayListener(this);
		core.addPauseListener(this);
		core.addReplayListener(this);
		core.addFailClickListener(this);
		core.addVocalMuteListener(this);
	}

	@Override
	/*
	 * 静音按钮点击监听
	 *
	 */
	public void onVocalMuteClick(View v) {
		// A selected toggle shows the sound-off drawable, so sound is turned on only when the
		// button is not selected.
		setSound(!((ToggleButton) v).isSelected());
	}

	@Override
	/*
	 * 释放资源
	 *
	 */
	public void release() {
		super.release();
		Logger.log("NativeInternalPlayer has destroyed");
	}

	/*
	 * "播放/暂停"点击
	 *
	 */
	private void togglePlayback() {
		// State 2 is paused, so resume continues from the saved position; idle, playing, stopped
		// or completed all go through play.
		if (getState() == 2) {
			resume(null);
		} else {
			play(null);
		}
	}

	@Override
	/*
	 * 封面点击，开始播放
	 *
	 */
	public void onCoverClick() {
		togglePlayback();
	}

	@Override
	/*
	 * 播放点击
	 *
	 */
	public void onPlayClick() {
		togglePlayback();
	}

	@Override
	/*
	 * 暂停点击
	 *
	 */
	public void onPauseClick() {
		pause();
	}

	@Override
	/*
	 * 重播点击
	 *
	 */
	public void onReplayClick() {
		play(null);
	}

	@Override
	/*
	 * 播放异常，重试
	 *
	 */
	public void onFailClick() {
		play(null);
	}
}
