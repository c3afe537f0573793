package com.ak.torch.videoplayer.contract;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.ClickTracker;
import com.ak.torch.videoplayer.VideoStateHandler;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;
import com.ak.torch.videoplayer.player.PlayerControl;

/**
 * 播放器组件所需的宿主环境
 *
 */
public interface PlayerHost {

	/**
	 * 请求布局
	 */
	void requestLayout();

	/**
	 * 是否全屏播放
	 */
	boolean isFullscreen();

	/**
	 * 是否横版视频
	 */
	boolean isLandscape();

	/**
	 * 添加一个视图
	 *
	 * @param view  视图
	 * @param param 参数
	 */
	void addView(View view, ViewGroup.LayoutParams param);

	/**
	 * 删除一个视图
	 *
	 * @param view 视图
	 */
	void removeView(View view);

	/**
	 * 获取当前视图的的参数
	 */
	ViewGroup.LayoutParams getLayoutParams();

	/**
	 * 获取"广告内容"
	 */
	NativeAdapter getAdContent();

	/**
	 * 获取Activity容器
	 */
	Activity getActivity();

	/**
	 * 获取"播放器核心"引用
	 */
	ComponentEventObserver getPlayerCore();

	/**
	 * 获取当前组件容器
	 */
	ComponentManager getPlayerState();

	/**
	 * 获取视图监听
	 */
	PlayerViewListener getViewListener();

	/**
	 * 获取尺寸
	 */
	SizeInfo getPlayerOptions();

	/**
	 * 获取视频控制器
	 */
	InternalPlayerObserver getVideoController();

	/**
	 * 绑定Bridge
	 */
	void bindBridge(BridgeObject bridgeObject);

	/**
	 * 获取播放器的执行控制实现
	 */
	PlayerControl getVideoPresenter();

	/**
	 * 获取广告状态监听
	 */
	<T extends AdStateListener> T getAdStateListener();

	/**
	 * 获取子组件控制
	 */
	<T extends SubController> T getSubController();

	/**
	 * 获取播放事件监听
	 */
	<T extends PlayerEventListener> T getPlayerEventListener();

	/**
	 * 获取内部视图访问
	 */
	<T extends InnerViewAccess> T getInnerViewAccess();

	/**
	 * 获取点击跟踪参数
	 */
	ClickTracker getClickTracker();

	/**
	 * 获取视频状态事件监听
	 */
	VideoStateHandler getVideoStateHandler();
}
