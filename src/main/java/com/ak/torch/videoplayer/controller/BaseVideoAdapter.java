/*
 * Forwards playback events from the player's InternalPlayerObserver to the ad's NativeAdapter as
 * video state codes, and turns touches on the ad into click reports. The constructor subscribes
 * the instance to eight observer callbacks. Each callback looks up the NativeAdapter from the
 * PlayerHost on every call and returns when it is null, so events that arrive after the host
 * clears its ad are dropped. onPrepared stores the duration that onDestroyed later compares
 * against, and recordTouch stores the touch points that onAdClicked later passes on.
 */
package com.ak.torch.videoplayer.controller;

import android.app.Activity;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.videoplayer.ClickTracker;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.VideoEventListener;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;

/**
 * 默认视频播放逻辑
 */
public abstract class BaseVideoAdapter implements VideoEventListener, InternalPlayerObserver.PreparedListener,
        InternalPlayerObserver.PlayedListener, InternalPlayerObserver.ProgressListener, InternalPlayerObserver.PausedListener,
        InternalPlayerObserver.ContinuedListener, InternalPlayerObserver.StoppedListener, InternalPlayerObserver.DestroyedListener,
        InternalPlayerObserver.CompletedListener {
    // 播放器宿主
    protected PlayerHost player = null;
    // 点击参数
    private Point downPoint = null, upPoint = null;
    // onPrepared 回传的第一个参数
    private int duration = 0;

    /**
     * Registration happens before setupPlayer, so the subclass hook runs with the adapter already
     * subscribed. setupPlayer is called inside this constructor, before a subclass's own field
     * initializers run, so it can rely only on state set here.
     */
    public BaseVideoAdapter(PlayerHost player) {
        this.player = player;
        InternalPlayerObserver observer = player.getVideoController();
        observer.addPreparedListener(this);
        observer.addPlayedListener(this);
        observer.addProgressListener(this);
        observer.addPausedListener(this);
        observer.addContinuedListener(this);
        observer.addStoppedListener(this);
        observer.addCompletedListener(this);
        observer.addDestroyedListener(this);
        setupPlayer();
    }

    /**
     * 设置player播放器的初始化
     */
    protected abstract void setupPlayer();

    @Override
    public void onVideoPrepared() {

    }

    /**
     * 获取视频广告的view
     *
     * @return view
     */
    private View getAdView() {
        // The ad view is the cover container held by the host's ComponentManager. VIDEO_START,
        // VIDEO_COMPLETE and onAdShowed pass it, while the pause, continue and exit reports are
        // sent without a view.
        return player.getPlayerState().getCover();
    }

    @Override
    public void onPlayed(int position) {
        // Position 0 is reported as VIDEO_START together with the ad view. Any other position goes
        // through the same VIDEO_CONTINUE path as onContinued.
        if (position == 0) {
            NativeAdapter adapter = player.getAdContent();
            if (adapter == null) {
                return;
            }
            adapter.onVideoChanged(getAdView(), TorchNativeAd.VIDEO_START, position, 0);
        } else {
            notifyContinued(position);
        }
    }

    @Override
    public final void onPrepared(int duration, int width, int height) {
        // Only the duration is kept, for onDestroyed. Until this runs it is 0, so onDestroyed
        // reports only negative positions.
        this.duration = duration;
    }

    /**
     * 点击广告
     */
    protected final void onAdClicked(View v) {
        Activity activity = player.getActivity();
        if (activity == null) {
            return;
        }

        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        // The click source is set to 0 before either click path below runs.
        adapter.setClickTkFrom(0);

        // 处理点击事件
        ClickTracker clickTracker = player.getClickTracker();
        // A ClickTracker set through setClickTracker takes the click with the ad key. Otherwise
        // NativeAdapter handles it. Both get the last recorded touch points, which are null if
        // recordTouch never saw that action.
        boolean clickHooked = clickTracker != null;
        if (clickHooked) {
            clickTracker.onAdClick(adapter.getKey(), activity, v, downPoint, upPoint);
        } else {
            NativeAdapter content = player.getAdContent();
            if (content != null) {
                content.onAdClick(activity, v, downPoint, upPoint);
            }
        }
        // The log is written on both paths, including when the NativeAdapter branch finds no
        // content and reports nothing.
        Logger.log("Player ad click:" + (clickHooked ? "hooked" : "unhooked")
                + "\nkey:" + adapter.getKey()
                + "\nactivity:" + activity
                + "\nview:" + v
                + "\ndownPoint:" + downPoint
                + "\nupPoint:" + upPoint);
    }

    /**
     * 记录点击坐标
     *
     * @param event 触摸事件
     */
    protected final boolean recordTouch(MotionEvent event) {
        // Each new down or up overwrites the stored point, so a click uses the latest pair. An up
        // from an earlier gesture stays until it is replaced. Other actions, such as moves, are
        // ignored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downPoint = new Point((int) event.getX(), (int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upPoint = new Point((int) event.getX(), (int) event.getY());
        }
        // Returns false in every case, so recording never marks the event as consumed.
        return false;
    }

    public final void onAdShowed() {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        // The shown report passes the cover, with false and 0 as the remaining arguments.
        adapter.onAdShowed(getAdView(), false, 0);
    }

    /**
     * 通知进度发生变化
     *
     * @param curr 当前播放位置
     */
    @Override
    public final void onProgressChanged(int curr) {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        // The position is passed through unchanged, with no comparison against the stored
        // duration.
        adapter.updateVideoProgress(curr);
    }

    @Override
    public final void onPaused(int position) {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        adapter.onVideoChanged(TorchNativeAd.VIDEO_PAUSE, position, 0);
    }

    @Override
    public final void onContinued(int position) {
        notifyContinued(position);
    }

    @Override
    public final void onStopped(int position) {
        // Stop and destroy both go through notifyExited, so each can send VIDEO_EXIT on its own.
        notifyExited(position);
    }

    /**
     * 将视频状态分发给适配器
     *
     * @param position 随事件上报的参数
     */
    private void notifyContinued(int position) {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        adapter.onVideoChanged(TorchNativeAd.VIDEO_CONTINUE, position, 0);
    }

    //将视频状态分发给适配器
    private void notifyExited(int position) {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        adapter.onVideoChanged(TorchNativeAd.VIDEO_EXIT, position, 0);
    }

    /**
     * 播放完成
     */
    @Override
    public final void onCompleted(int position) {
        NativeAdapter adapter = player.getAdContent();
        if (adapter == null) {
            return;
        }

        adapter.onVideoChanged(getAdView(), TorchNativeAd.VIDEO_COMPLETE, position, 0);
    }

    /**
     * 播放器进行销毁
     */
    @Override
    public final void onDestroyed(int position) {
        // VIDEO_EXIT is sent only when the position is below the duration stored by onPrepared.
        if (position < duration) {
            // Example: with 30000 stored from onPrepared, a destroy at 12000 sends VIDEO_EXIT with
            // 12000, and a destroy at 30000 sends nothing.
            notifyExited(position);
        }
    }
}
