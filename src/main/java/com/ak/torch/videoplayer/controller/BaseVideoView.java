/*
 * Serves as the PlayerHost for all player parts. It owns the ad data and the host Activity, keeps
 * references to the collaborators (event buses, component manager, size info, player control, sub
 * controller and others), and hands them out through final getters. The constructor stores its
 * arguments and then calls attachActivity, initViews and initListeners in that order. The
 * collaborator fields are filled only by those subclass hooks, so any getter can return null until
 * they assign it. onDestroy tears the collaborators down and clears the activity and the ad, so
 * later lookups see null.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.widget.RelativeLayout;

import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.videoplayer.ClickTracker;
import com.ak.torch.videoplayer.PlayerHelper;
import com.ak.torch.videoplayer.VideoAdapter;
import com.ak.torch.videoplayer.VideoStateHandler;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.contract.AdStateListener;
import com.ak.torch.videoplayer.contract.InnerViewAccess;
import com.ak.torch.videoplayer.contract.PlayerComponent;
import com.ak.torch.videoplayer.contract.PlayerEventListener;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.contract.SubController;
import com.ak.torch.videoplayer.contract.VideoEventListener;
import com.ak.torch.videoplayer.player.PlayerControl;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;

/**
 * 抽取播放器基本视图
 */
public abstract class BaseVideoView extends RelativeLayout implements PlayerHost {
    // 广告数据
    protected NativeAdapter adapter = null;
    // 视频数据处理适配
    protected VideoEventListener eventListener = null;
    // 宿主Activity
    private Activity activity = null;
    // 组件事件分发
    protected ComponentEventObserver componentObserver = null;
    // 播放器视图监听
    protected PlayerViewListener gestureHelper = null;
    // 播放器组件管理
    protected ComponentManager componentManager = null;
    // 播放器选项
    protected SizeInfo sizeInfo = null;
    // 播放器控制
    protected PlayerControl playerControl = null;
    // 播放器事件分发
    protected InternalPlayerObserver eventBus = null;
    // 内部视图交互器
    protected InnerViewAccess innerView = null;
    // 播放器助手类
    protected PlayerHelper playerHelper = null;
    // 回调给调用方的事件
    protected VideoAdapter videoAdapter = null;
    // 播放器组件
    protected PlayerComponent playerComponent = null;
    // UI状态分发器
    protected AdStateListener adStateListener = null;
    // 子组件控制
    protected SubController subController = null;
    // 播放器事件监听
    protected PlayerEventListener viewListener = null;
    // 视频点击事件
    private ClickTracker clickTracker = null;
    // 视频状态
    private VideoStateHandler stateHandler = null;
    // 准备完成标记
    protected boolean ready = false;

    // 是否横屏
    private boolean landscape = true;

    /**
     * The view is built on the application context, and the Activity is kept in its own field for
     * getActivity. The three hooks below run from this constructor, before any subclass field
     * initializers, so they cannot depend on values those initializers set.
     */
    public BaseVideoView(@NonNull Activity activity, @NonNull NativeAdapter adapter, @NonNull boolean forceLandscape) {
        super(activity.getApplicationContext());
        this.activity = activity;
        // 广告数据
        this.adapter = adapter;
        // forceLandscape becomes isLandscape. VideoStateDispatcher shows its full-screen enter and
        // exit components only when this is true.
        this.landscape = forceLandscape;
        // 设置view宿主
        attachActivity(activity);
        // 初始化控件
        initViews();
        // 初始化全局监听器
        initListeners();
    }


    /**
     * 重新绑定宿主
     *
     * @param activity 上下文
     */
    public abstract void attachActivity(Activity activity);

    /**
     * 初始化UI相关
     */
    public abstract void initViews();


    /**
     * 初始化各种监听
     */
    public abstract void initListeners();

    /**
     * 设置视频事件点击监听器
     *
     * @param clickTracker 点击事件
     */
    public final void setClickTracker(ClickTracker clickTracker) {
        // May be null. BaseVideoAdapter then falls back to NativeAdapter for click handling.
        this.clickTracker = clickTracker;
    }

    /**
     * 设置视频状态监听器
     *
     * @param stateHandler 状态事件
     */
    public final void setStateHandler(VideoStateHandler stateHandler) {
        // May be null. getVideoStateHandler returns it as stored.
        this.stateHandler = stateHandler;
    }


    /**
     * 准备播放
     */
    public abstract void prepare();

    /**
     * 显示封面图片
     *
     * @param scaleMode  缩放模式
     * @param coverImage 封面
     */
    public abstract void showCover(int scaleMode, Drawable coverImage);


    /**
     * 调整静音
     *
     * @param muted 静音
     */
    public abstract void setMuted(boolean muted);

    /**
     * 暂停播放器
     */
    public abstract void pause();

    /**
     * 循环播放
     *
     * @param looping 是否支持
     */
    public abstract void setLooping(boolean looping);

    /**
     * 开始播放
     */
    public abstract void start();

    /**
     * 设置视频全屏
     *
     * @param enabled 是否启用
     */
    public abstract void setFullScreenEnabled(boolean enabled);

    /**
     * 业务层判断是否播放中
     *
     * @return true | false
     */
    public abstract boolean isPlaying();


    /**
     * 停止播放器组件
     */
    public abstract void stop();

    public abstract void release();

    /**
     * 获取播放器状态
     *
     * @return 状态值
     */
    public abstract int getState();

    /**
     * 判断播放器是否准备就绪
     *
     * @return true | false
     */
    public abstract boolean isPrepared();

    @Override
    public final NativeAdapter getAdContent() {
        // Returns null after onDestroy, which makes the BaseVideoAdapter callbacks and its click
        // handling return early.
        return adapter;
    }

    @Override
    public final Activity getActivity() {
        // Also null after onDestroy. FullScreenManager and BaseVideoAdapter check for null before
        // doing any work.
        return activity;
    }

    /**
     * 播放器交互核心
     */
    @Override
    public final ComponentEventObserver getPlayerCore() {
        return componentObserver;
    }


    /**
     * 获取播放器视图监听
     */
    @Override
    public final PlayerViewListener getViewListener() {
        return gestureHelper;
    }

    @Override
    public final ComponentManager getPlayerState() {
        return componentManager;
    }

    @Override
    public final SizeInfo getPlayerOptions() {
        return sizeInfo;
    }

    @Override
    public final PlayerControl getVideoPresenter() {
        return playerControl;
    }

    @Override
    public final InternalPlayerObserver getVideoController() {
        return eventBus;
    }

    /**
     * 获取UI状态分发器
     */
    @Override
    public final AdStateListener getAdStateListener() {
        return adStateListener;
    }


    @SuppressWarnings("unchecked")
    @Override
    public final <T extends SubController> T getSubController() {
        // The cast is unchecked: T is whatever type the caller assigns to, and a mismatch fails
        // only with a ClassCastException at the caller. FullScreenManager reads the result as a
        // plain SubController.
        return (T) subController;
    }


    /**
     * 获取播放器事件监听
     */
    @Override
    public final PlayerEventListener getPlayerEventListener() {
        return viewListener;
    }


    @SuppressWarnings("unchecked")
    @Override
    public final <T extends InnerViewAccess> T getInnerViewAccess() {
        // Uses the same unchecked cast as getSubController. FullScreenManager uses the result only
        // through InnerViewAccess.updateSize.
        return (T) innerView;
    }

    /**
     * 获取视频点击处理
     */
    @Override
    public final ClickTracker getClickTracker() {
        // Null unless setClickTracker was called with a tracker, in which case BaseVideoAdapter
        // routes clicks to it.
        return clickTracker;
    }

    /**
     * 获取视频状态处理
     */
    @Override
    public final VideoStateHandler getVideoStateHandler() {
        return stateHandler;
    }

    @Override
    public final boolean isLandscape() {
        return landscape;
    }


    /**
     * 是否存在子视图
     */
    @Override
    public final boolean isFullscreen() {
        // Any child at all counts as full screen: zero children gives false, and one or more gives
        // true.
        return getChildCount() != 0;
    }


    /**
     * Tears down in a fixed order: the caller-facing adapter and the inner view first, then the
     * listeners and controllers, then the component observer, component manager and player
     * control, and the event bus before the video event listener. Each field is null-checked
     * because only the subclass hooks assign these fields.
     */
    @RequiresApi(api = 14)
    public void onDestroy() {
        if (videoAdapter != null) {
            videoAdapter.release();
        }
        if (innerView != null) {
            innerView.destroy();
        }
        if (viewListener != null) {
            // If this listener is a FullScreenManager, its onRetry restores the saved orientation
            // and notifies the cover while full screen is still set.
            viewListener.onRetry();
        }
        if (subController != null) {
            subController.release();
        }
        if (adStateListener != null) {
            adStateListener.onRelease();
        }
        if (playerComponent != null) {
            playerComponent.release();
        }
        if (gestureHelper != null) {
            gestureHelper.onReset();
        }
        if (componentObserver != null) {
            componentObserver.destroy();
        }
        if (componentManager != null) {
            componentManager.destroy();
        }
        if (playerControl != null) {
            playerControl.release();
        }
        if (eventBus != null) {
            eventBus.destroy();
        }
        if (eventListener != null) {
            // The video event listener receives onVideoPrepared as its teardown call.
            // BaseVideoAdapter's implementation of it is empty.
            eventListener.onVideoPrepared();
        }
        // These are cleared last so the calls above can still reach the activity and the ad.
        // Afterwards getActivity and getAdContent return null.
        activity = null;
        adapter = null;
    }
}
