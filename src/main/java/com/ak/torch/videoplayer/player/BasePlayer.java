/*
 * Lazily builds one NativePlayer from the host's ad content and forwards the control calls to it.
 * While no ad content exists, each call does nothing and returns a default. The video URL is read
 * from the ad content's JSON under VIDEO_URL_KEY, and the host's video controller receives the
 * player's events. Subclasses register their listeners in initListeners, which the constructor
 * calls once host is set.
 */
package com.ak.torch.videoplayer.player;

import android.view.Surface;

import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.videoplayer.VideoPlayerConstants;
import com.ak.torch.videoplayer.contract.PlayerHost;

/**
 * 播放器{@link PlayerControl}抽象实现
 *
 */
public abstract class BasePlayer implements PlayerControl {

	private NativePlayer player = null;
	/**
	 * 内部播放器宿主
	 */
	protected PlayerHost host = null;

	public BasePlayer(PlayerHost host) {
		this.host = host;
		// initListeners runs inside the base constructor, after host is assigned but before
		// subclass field initialisers run, so overrides may use host but not their own initialised
		// fields.
		initListeners();
	}

	/**
	 * 初始化各种监听
	 */
	protected abstract void initListeners();

	/*
	 * 延迟创建播放器，广告内容为空时不创建
	 */
	private void ensurePlayer() {
		// Double-checked creation: the outer test skips the lock once a player exists, and the
		// inner test keeps two threads that both saw null from building two players. With no ad
		// content nothing is built, and the next call tries again.
		if (player == null) {
			synchronized (this) {
				if (player == null) {
					NativeAdapter adContent = host.getAdContent();
					if (adContent == null) {
						return;
					}
					String mediaUrl = adContent.getContent().optString(VideoPlayerConstants.VIDEO_URL_KEY);
					// A URL that starts with LOCAL_FILE_PREFIX keeps only the part after the
					// prefix, so MediaPlayer gets a plain path; any other URL is passed on
					// unchanged.
					String mediaUrlPro = mediaUrl.startsWith(VideoPlayerConstants.LOCAL_FILE_PREFIX) ? mediaUrl.substring(VideoPlayerConstants.LOCAL_FILE_PREFIX.length(), mediaUrl.length()) : mediaUrl;
					player = new NativePlayer(host.getVideoController(), mediaUrlPro);
				}
			}
		}
	}

	@Override
	public final void setVolume(float volume) {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.setVolume(volume);
	}

	@Override
	public final void setSurface(Surface surface) {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.setSurface(surface);
	}

	@Override
	public final void play(Object data) {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.play(data);
	}

	@Override
	public final void setSound(boolean on) {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.setSound(on);
		// The sub-controller hears of the new sound state at once, while the player applies it
		// later on a background task.
		if (on) {
			host.getSubController().onSoundEnabled();
		} else {
			host.getSubController().onSoundDisabled();
		}
	}

	@Override
	public final void buffer() {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.requestBuffering();
	}

	@Override
	public final void resume(Object data) {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.resume(data);
	}

	@Override
	public final void pause() {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.pause();
	}

	@Override
	public final void stop() {
		ensurePlayer();
		if (player == null) {
			return;
		}
		player.stop();
	}

	@Override
	public final boolean isSoundOn() {
		ensurePlayer();
		if (player == null) {
			return false;
		}
		return player.isSoundOn();
	}

	@Override
	public final int getState() {
		ensurePlayer();
		if (player == null) {
			return -1;
		}
		// Folds detailed states onto the documented scale: 1–3 give 0 (idle), 4 gives 1 (playing),
		// 6 gives 2 (paused), 7 and 8 give 3 (stopped or completed). Anything else, including 0
		// after an error reset, gives -1.
		switch (player.getState()) {
			case -1:
				return -1;
			case 1:
			case 2:
			case 3:
				return 0;
			case 4:
				return 1;
			case 6:
				return 2;
			case 7:
			case 8:
				return 3;
		}
		return -1;
	}

	@Override
	public void release() {
		// Release never creates a player just to free it.
		if (player != null) {
			player.release();
		}
	}
}
