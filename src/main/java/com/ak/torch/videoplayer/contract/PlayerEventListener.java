package com.ak.torch.videoplayer.contract;

/**
 * 播放事件通知
 *
 */
public interface PlayerEventListener {

	/**
	 * 开始播放
	 */
	void onStart();

	/**
	 * 播放结束
	 */
	void onEnd();

	/**
	 * 播放重试
	 */
	void onRetry();
}
