/*
 * Wraps one android MediaPlayer in a state machine whose commands run as background tasks on
 * TaskExecutor. Each task first checks destroyed. The tasks and MediaPlayer callbacks move state
 * through 1 initialised, 2 preparing, 3 prepared, 4 playing, 6 paused, 7 stopped and 8 completed.
 * State 0 follows an error reset and -1 marks the player unusable. Results go to the
 * InternalPlayerObserver, and a Timer runs ProgressTimerTask every 500 ms while playing.
 */
package com.ak.torch.videoplayer.player;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.ak.base.log.Logger;
import com.ak.thread.TaskExecutor;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;

import java.util.Timer;
import java.util.TimerTask;

public final class NativePlayer implements
		MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener {

	/*
	 * 播放器内核
	 */
	MediaPlayer mediaPlayer = null;
	/*
	 * 当前播放位置
	 */
	int position = 0;
	/*
	 * 播放数据源
	 */
	private String dataSource = "";
	/*
	 * true-准备完成后播放
	 */
	boolean playWhenReady = false;
	/*
	 * 状态,-1不可用，0出错重置，1已初始化，2准备中，3已准备，4播放中，6暂停，7停止，8完毕
	 */
	int state = 1;
	/*
	 * 播放事件监听
	 */
	InternalPlayerObserver listener = null;
	/*
	 * true–开启声音
	 */
	boolean soundOn = true;
	/*
	 * 视频时长
	 */
	private int duration = 0;
	/*
	 * 进度定时器
	 */
	private Timer timer = new Timer();
	/**
	 * At most one progress task is kept; startProgressTimer cancels the previous one before
	 * scheduling a new one.
	 */
	private TimerTask progressTask = null;
	/*
	 * 起播位置，准备完成后回调
	 */
	private int startPosition = 0;
	/*
	 * 出错重置后恢复播放的位置
	 */
	int seekPosition = 0;
	/*
	 * 进度回调间隔(毫秒)
	 */
	private int progressInterval = 500;
	int bufferProgress = 0;
	/*
	 * 是否已回调播放完毕
	 */
	boolean completed = false;
	/*
	 * 是否销毁
	 */
	boolean destroyed = false;

	/**
	 * The data source is set immediately. If setDataSource throws, state becomes -1, and
	 * handleStart and prepare then return -1.
	 */
	public NativePlayer(InternalPlayerObserver listener, String dataSource) {
		this.dataSource = dataSource;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		this.listener = listener;
		initDataSource();
	}

	/**
	 * Seeks and starts first. Only on success does it replace the progress task, schedule it every
	 * 500 ms and mark state 4; a failed start has already reset the player through handleError.
	 */
	void startProgressTimer(final int startPosition) {
		if (!seekAndStart(startPosition)) {
			return;
		}
		cancelProgressTask();
		progressTask = new ProgressTimerTask(this);
		try {
			timer.schedule(progressTask, 0, progressInterval);
		} catch (Throwable e) {
			Logger.logError(e);
		}
		state = 4;
	}

	/**
	 * Resets the MediaPlayer and sets the data source again so it can be prepared anew (state 0).
	 * Position is kept, so the error event reports where playback was. Nothing happens once state
	 * is -1.
	 */
	void handleError(String msg) {
		synchronized (this) {
			if (state == -1) {
				return;
			}
			Logger.log("PlayerImp error,reset: " + msg);
			cancelProgressTask();
			try {
				mediaPlayer.reset();
			} catch (Throwable e) {
				// ignored
			}
			initDataSource();
			state = 0;
		}
		listener.dispatchError(position);
	}

	/*
	 * 播放开始处理
	 */
	int handleStart(Object param) {
		// States 1, 0 and 7 prepare with autoplay and return the new state (2 on success). While
		// preparing, only playWhenReady is set and -1 is returned. States 3, 4, 6 and 8 start at
		// seekPosition and return the resulting state, 4 on success. A Boolean param queues a
		// sound change first.
		synchronized (this) {
			switch (state) {
				case 1:
				case 0:
				case 7:
					if (param != null && param instanceof Boolean) {
						setSound((boolean) param);
					}
					prepare(true);
					return state;
				case 2:
					playWhenReady = true;
					return -1;
				case 3:
				case 6:
				case 8:
				case 4:
					if (param != null && param instanceof Boolean) {
						setSound((boolean) param);
					}
					startProgressTimer(seekPosition);
					return state;
				default:
					return -1;
			}
		}
	}

	/*
	 * 视频准备
	 */
	int prepare(boolean playWhenReady) {
		// A stopped MediaPlayer must be prepared again, so 7 is handled like 1. For 0,
		// prepareAsync runs only with autoplay, after copying position into seekPosition. Example:
		// an error at 12000 ms leaves state 0, and the next play prepares, then starts at 12000.
		synchronized (this) {
			switch (state) {
				case 1:
				case 7:
					try {
						mediaPlayer.prepareAsync();
						Logger.log("PlayerImp prepared Async");
					} catch (Throwable e) {
						handleError(Log.getStackTraceString(e));
						return state;
					}
					this.playWhenReady = playWhenReady;
					state = 2;
					return state;
				default:
					return -1;
				case 0:
			}
			if (playWhenReady) {
				seekPosition = position;
				try {
					mediaPlayer.prepareAsync();
					Logger.log("PlayerImp prepared Async");
				} catch (Throwable e) {
					handleError(Log.getStackTraceString(e));
					return state;
				}
				this.playWhenReady = playWhenReady;
				state = 2;
				return state;
			} else {
				return -1;
			}
		}
	}

	/**
	 * Moves a pending seekPosition into startPosition, which onPrepared reports in dispatchPlayed,
	 * and clears it so later starts use the given position.
	 */
	private boolean seekAndStart(int startPosition) {
		try {
			mediaPlayer.seekTo(startPosition);
			mediaPlayer.start();
			Logger.log("PlayerImp started");
			if (seekPosition != 0) {
				this.startPosition = seekPosition;
				seekPosition = 0;
			}
		} catch (Throwable e) {
			handleError(Log.getStackTraceString(e));
			return false;
		}
		return true;
	}

	private void initDataSource() {
		try {
			mediaPlayer.setDataSource(dataSource);
		} catch (Throwable e) {
			Logger.log("PlayerImp init failed: " + Log.getStackTraceString(e));
			state = -1;
		}
	}

	final void cancelProgressTask() {
		if (progressTask != null) {
			progressTask.cancel();
		}
	}

	@Override
	public final void onPrepared(MediaPlayer player) {
		// lastPosition holds a state here. It is -1 when state already left 2, 3 when prepared
		// without autoplay, or the state an autoplay start reached, 4 on success. Events fire
		// after the lock is released.
		int lastPosition;
		final int videoWidth = player.getVideoWidth(), videoHeight = player.getVideoHeight();
		Logger.log("PlayerImp has prepared,width: " + videoWidth + " height: " + videoHeight);
		synchronized (this) {
			if (destroyed) {
				return;
			}
			if (state != 2) {
				lastPosition = -1;
			} else {
				duration = player.getDuration();
				lastPosition = state = 3;
				if (playWhenReady) {
					playWhenReady = false;
					handleStart(null);
					lastPosition = state;
				}
			}
		}
		switch (lastPosition) {
			case 3:
				listener.dispatchPrepared(duration, videoWidth, videoHeight);
				break;
			case 4:
				// Clearing completed lets the next onCompletion report the end again.
				completed = false;
				listener.dispatchPrepared(duration, videoWidth, videoHeight);
				listener.dispatchPlayed(startPosition);
				startPosition = 0;
				break;
		}
	}

	/*
	 * 缓冲视频
	 *
	 */
	public final void requestBuffering() {
		if (destroyed) {
			return;
		}
		// Each public command only enqueues a task and returns, so state changes and errors happen
		// later on the executor thread.
		TaskExecutor
				.getInstance()
				.execute(new BufferTask(this, "player_imp_buffer"));
	}

	/*
	 * 设置音量
	 *
	 */
	public final void setVolume(float volume) {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new VolumeTask(this, "player_imp_set_volume", volume));
	}

	/*
	 * 设置绘制表面
	 *
	 */
	public final void setSurface(Surface surface) {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new SurfaceTask(this, "player_imp_set_displayer_" + (surface == null ? "null" : "surface"), surface));
	}

	/*
	 * 开始播放
	 *
	 */
	public final void play(Object startPosition) {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new PlayTask(this, "player_imp_play", startPosition));
	}

	/*
	 * 设置声音开启状态
	 *
	 */
	public final void setSound(boolean on) {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new SoundTask(this, "player_imp_set_sound", on));
	}

	/*
	 * 暂停播放
	 *
	 */
	public final void pause() {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new PauseTask(this, "player_imp_pause"));
	}

	/*
	 * 继续播放
	 *
	 */
	public final void resume(Object startPosition) {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new ResumeTask(this, "player_imp_continue", startPosition));
	}

	/*
	 * 停止播放
	 *
	 */
	public final void stop() {
		if (destroyed) {
			return;
		}
		TaskExecutor
				.getInstance()
				.execute(new StopTask(this, "player_imp_stop"));
	}

	/*
	 * 获取声音开启状态
	 *
	 */
	public final boolean isSoundOn() {
		// Reads under the lock that SoundTask writes under; a setSound still queued is not yet
		// reflected.
		synchronized (this) {
			return soundOn;
		}
	}

	/*
	 * 播放器销毁
	 *
	 */
	public final void release() {
		// Runs on the caller's thread, not as a task. It stops the timer for good, saves the
		// position, stops and releases the MediaPlayer and sets state -1, so queued tasks return
		// early. Only a playing or paused player reports dispatchDestroyed.
		final int lastState;
		synchronized (this) {
			if (destroyed) {
				return;
			}
			destroyed = true;
			timer.cancel();
			timer.purge();
			timer = null;
			if (progressTask != null) {
				progressTask.cancel();
				progressTask = null;
			}
			try {
				position = mediaPlayer.getCurrentPosition();
				mediaPlayer.stop();
			} catch (Throwable e) {
				// ignored
			}
			try {
				mediaPlayer.release();
				mediaPlayer = null;
			} catch (Throwable e) {
				// ignored
			}
			lastState = state;
			state = -1;
			Logger.log("PlayerImp has destroyed");
		}
		if (lastState == 4 || lastState == 6) {
			listener.dispatchDestroyed(position);
		}
	}

	/*
	 * 获取状态
	 */
	public final int getState() {
		synchronized (this) {
			return state;
		}
	}

	@Override
	/*
	 * 缓冲视频回调
	 *
	 */
	public final void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (destroyed) {
			return;
		}
		// Turns the percentage into milliseconds: 50 percent of a 30000 ms video gives 15000.
		// Before onPrepared sets duration, the result is 0.
		listener.dispatchBufferingUpdated(percent * duration / 100);
	}

	@Override
	/*
	 * 播放完毕回调
	 *
	 */
	public final void onCompletion(MediaPlayer player) {
		synchronized (this) {
			if (destroyed) {
				return;
			}
			cancelProgressTask();
			state = 8;
		}
		// completed keeps the same end from being reported twice; a new start clears it.
		if (completed) {
			return;
		}
		completed = true;
		listener.dispatchCompleted(duration);
	}

	@Override
	/*
	 * 播放器异常错误
	 *
	 */
	public final boolean onError(MediaPlayer player, int what, int extra) {
		if (destroyed) {
			return true;
		}
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		handleError("onError what: " + what + " extra: " + extra);
		return true;
	}
}
