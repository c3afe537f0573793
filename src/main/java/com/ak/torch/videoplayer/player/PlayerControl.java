package com.ak.torch.videoplayer.player;

import android.view.Surface;

/**
 * 播放器执行层实现
 *
 */
public interface PlayerControl {

	/**
	 * 设置音量
	 *
	 * @param volume 音量
	 */
	void setVolume(float volume);

	/**
	 * 设置视频内容的显示容器
	 *
	 * @param surface 表面
	 */
	void setSurface(Surface surface);

	/**
	 * 开始播放
	 *
	 * @param data 可选的Boolean，用于同时设置声音状态
	 */
	void play(Object data);

	/**
	 * 设置声音状态,true为正常播放，false为静音
	 */
	void setSound(boolean on);

	/**
	 * 缓冲当前视频
	 */
	void buffer();

	/**
	 * 继续
	 *
	 * @param data 可选的Boolean，用于同时设置声音状态
	 */
	void resume(Object data);

	/**
	 * 暂停
	 */
	void pause();

	/**
	 * 停止
	 */
	void stop();

	/**
	 * 获取当前声音播放状态:true为正常播放，false为静音
	 */
	boolean isSoundOn();

	/**
	 * 获取简单状态,-1-不可用,0-空闲,1-正在播放,2-暂停,3-停止或播放完毕
	 */
	int getState();

	/**
	 * 释放资源
	 */
	void release();
}
