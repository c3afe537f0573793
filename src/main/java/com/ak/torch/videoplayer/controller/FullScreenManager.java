/*
 * Switches the player between its inline size and a full-screen size, driven by the full-restore
 * button, the back key and the PlayerEventListener calls. onStart records the current Activity
 * orientation, forces sensor landscape, sets full volume and resizes the inner video view to the
 * screen. onEnd restores that orientation, sets the volume from the sound setting and restores the
 * source size from SizeInfo. SizeInfo's full-screen flag is the shared state: onStart returns
 * early when it is set, and onEnd, onKey and onRetry return or skip their work when it is clear.
 * Each switch ends by notifying the sub controller and, on a posted Runnable, the cover container.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ak.base.log.Logger;
import com.ak.base.context.ContextHolder;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.contract.InnerViewAccess;
import com.ak.torch.videoplayer.contract.PlayerEventListener;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.SubController;
import com.ak.torch.videoplayer.player.PlayerControl;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.util.ScreenUtils;
import com.ak.torch.videoplayer.widget.AdContainer;
import com.ak.torch.videoplayer.widget.FullRestoreButton;

/**
 * 全屏管理器
 */
public final class FullScreenManager implements PlayerEventListener, ComponentEventObserver.FullRestoreListener,
        ComponentEventObserver.KeyListener {
    // 播放器宿主
    PlayerHost player = null;
    // 屏幕宽高
    private int screenWidth = 0, screenHeight = 0;
    // 窗口管理器
    WindowManager windowManager = null;
    // 配置信息
    WindowManager.LayoutParams layoutParams = null;
    // 窗口参数是否已初始化
    private boolean isFullScreen = false;
    // 进入全屏前的方向
    private int savedOrientation;

    /**
     * Subscribes to the player core for restore-button clicks and key events, so the host must
     * already have its ComponentEventObserver in place.
     */
    public FullScreenManager(PlayerHost player) {
        this.player = player;
        ComponentEventObserver playerCore = this.player.getPlayerCore();
        playerCore.addFullRestoreListener(this);
        playerCore.addKeyListener(this);
    }

    /**
     * 设置videoView的尺寸
     *
     * @param width  视频宽
     * @param height 视频高
     */
    private void setVideoSize(int width, int height) {
        InnerViewAccess innerView = player.getInnerViewAccess();
        innerView.updateSize(width, height);
    }

    /**
     * 应用屏幕方向
     */
    private void applyOrientation(Activity activity) {
        // savedOrientation is written only by onStart, so this restores the orientation recorded
        // at the last entry into full screen.
        activity.setRequestedOrientation(savedOrientation);
    }


    /**
     * 开始全屏
     */
    @Override
    public final void onStart() {
        Activity activity = player.getActivity();
        if (activity == null) {
            return;
        }

        // The window manager, screen size and layout params are set up once, on the first onStart.
        // Later calls reuse the stored size.
        if (!isFullScreen) {
            isFullScreen = true;
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            int[] screenSize = ScreenUtils.getScreenSize(windowManager);
            screenWidth = screenSize[0];
            screenHeight = screenSize[1];
            if (Build.VERSION.SDK_INT > 18) {
                // Above API level 18 the width is replaced with ScreenUtils.getRealWidth, while
                // the height keeps the value from getScreenSize.
                screenWidth = ScreenUtils.getRealWidth(windowManager);
            }

            // 设置窗口属性参数
            layoutParams = new WindowManager.LayoutParams();
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            if (Build.VERSION.SDK_INT > 18) {
                layoutParams.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }
        }

        SizeInfo options = player.getPlayerOptions();
        // When already in full screen nothing else happens, so savedOrientation is not overwritten
        // with the landscape request.
        if (options.isFullScreen()) {
            return;
        }

        options.setFullScreen(true);
        // The orientation must be saved before the landscape request below; otherwise onEnd would
        // restore landscape.
        savedOrientation = activity.getRequestedOrientation();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        layoutParams.width = screenWidth;
        // Example: a stored size of 1080 by 1920 with a 72-pixel status bar gives 1080 by 1848 for
        // the video view.
        layoutParams.height = screenHeight - ScreenUtils.getStatusBarHeight(activity);

        PlayerControl presenter = player.getVideoPresenter();
        // Full screen always plays at full volume; onEnd recomputes the volume from isSoundOn.
        presenter.setVolume(1.0f);
        setVideoSize(layoutParams.width, layoutParams.height);
        SubController subController = player.getSubController();
        // The on call runs before the after call. For a BaseVideoComponent the first refreshes the
        // controls and the second shows the cover.
        subController.onEnterFullScreen();
        subController.afterEnterFullScreen();
        options.setLocked(true);
        // 通知适配器步骤
        AdContainer cover = player.getPlayerState().getCover();
        if (cover != null) {
            final AdContainer finalCover = cover;
            // The cover is notified on a posted Runnable, after the resize above has been
            // requested.
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    finalCover.onFullStart();
                }
            });
        }
    }

    @Override
    public final void onKey(KeyEvent event) {
        SizeInfo options = player.getPlayerOptions();
        if (!options.isFullScreen()) {
            return;
        }

        // Only the release of the back key ends full screen, so one press does not trigger twice
        // on its down and up.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            this.onEnd();
        }
    }

    /**
     * 全屏还原点击
     *
     * @param v 点击控件
     */
    @Override
    public final void onFullRestoreClick(View v) {
        // The button's selected state decides the direction: unselected enters full screen and
        // selected leaves it. The view passed in must be a FullRestoreButton, or the cast throws.
        if (!((FullRestoreButton) v).isSelected()) {
            this.onStart();
        } else {
            this.onEnd();
        }
    }

    /**
     * 全屏取消
     */
    @Override
    public final void onEnd() {
        Activity activity = player.getActivity();
        if (activity == null) {
            return;
        }

        SizeInfo options = player.getPlayerOptions();
        if (!options.isFullScreen()) {
            return;
        }

        options.setFullScreen(false);
        // 设置屏幕方向
        applyOrientation(activity);
        // 配置音量
        PlayerControl presenter = player.getVideoPresenter();
        // Example: with sound on the volume goes back to 1.0, and with sound off to 0.0.
        presenter.setVolume(presenter.isSoundOn() ? 1.0f : 0.0f);
        // 重置视频大小
        int sourceWidth = options.getWidth(), sourceHeight = options.getHeight();
        // A zero width or height in SizeInfo skips the resize, so the video view keeps the
        // full-screen size.
        if (sourceWidth != 0 && sourceHeight != 0) {
            setVideoSize(sourceWidth, sourceHeight);
        }
        SubController subController = player.getSubController();
        subController.onExitFullScreen();
        subController.afterExitFullScreen();
        options.setLocked(true);
        // 通知适配器步骤
        AdContainer cover = player.getPlayerState().getCover();
        if (cover != null) {
            final AdContainer finalCover = cover;
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    finalCover.onFullEnd();
                }
            });
        }
    }


    /**
     * Restores the orientation and tells the cover that full screen ended, and leaves SizeInfo's
     * flag, the volume and the video size as they are. BaseVideoView.onDestroy calls this method
     * on its PlayerEventListener.
     */
    @Override
    public final void onRetry() {
        // 全屏状态还原
        if (player.getPlayerOptions().isFullScreen()) {
            Activity activity = player.getActivity();
            if (activity != null) {
                // 设置屏幕方向
                applyOrientation(activity);
            }
            // 通知适配器步骤
            AdContainer cover = player.getPlayerState().getCover();
            if (cover != null) {
                final AdContainer finalCover = cover;
                ContextHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        finalCover.onFullEnd();
                    }
                });
            }
        }
        Logger.log("BaseFullManager has destroyed");
    }
}
