/*
 * Relays player events to a BridgeObject, posting every bridge call through ContextHolder.post so
 * it runs from a posted Runnable rather than on the observer's calling thread. The constructor
 * subscribes to seven observer callbacks. Each callback checks the bridge for null before posting,
 * then turns the event into an onVideoChanged code, an updateVideoInfo, an onVideoEnded or an
 * onError call. Positions and other arguments are captured as final values at the moment the event
 * arrives.
 */
package com.ak.torch.videoplayer.controller;

import com.ak.base.context.ContextHolder;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;

/**
 * 桥接的广告视频事件适配
 */
public abstract class BridgeVideoAdapter implements InternalPlayerObserver.PreparedListener,
        InternalPlayerObserver.PlayedListener, InternalPlayerObserver.PausedListener, InternalPlayerObserver.ContinuedListener,
        InternalPlayerObserver.StoppedListener, InternalPlayerObserver.CompletedListener, InternalPlayerObserver.ErrorListener {
    /**
     * 播放器宿主
     */
    private PlayerHost player = null;
    /**
     * 桥接的对象
     */
    BridgeObject bridge = null;

    /**
     * No progress or destroyed listener is registered here. Seeks reach the bridge only when
     * onVideoSeek is called directly.
     */
    public BridgeVideoAdapter(PlayerHost player, BridgeObject object) {
        this.player = player;
        this.bridge = object;
        InternalPlayerObserver observer = player.getVideoController();
        observer.addPreparedListener(this);
        observer.addPlayedListener(this);
        observer.addPausedListener(this);
        observer.addContinuedListener(this);
        observer.addStoppedListener(this);
        observer.addCompletedListener(this);
        observer.addErrorListener(this);
    }

    @Override
    public final void onPlayed(final int position) {
        // Position 0 becomes VIDEO_START. Any other position is reported as VIDEO_CONTINUE through
        // notifyBridge.
        if (position == 0) {
            if (bridge != null) {
                ContextHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        bridge.onVideoChanged(TorchNativeAd.VIDEO_START, position, 0);
                    }
                });
            }
        } else {
            notifyBridge(position);
        }
    }

    @Override
    public final void onPrepared(final int duration, final int width, final int height) {
        // Only the duration goes to the bridge; width and height are dropped.
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    bridge.updateVideoInfo(duration);
                }
            });
        }
    }

    @Override
    public final void onPaused(final int position) {
        // Pause and stop use the two-argument notifyBridge, each with its own state code.
        notifyBridge(TorchNativeAd.VIDEO_PAUSE, position);
    }

    @Override
    public final void onContinued(final int position) {
        notifyBridge(position);
    }

    @Override
    public final void onStopped(final int position) {
        notifyBridge(TorchNativeAd.VIDEO_EXIT, position);
    }

    /**
     * 事件分发
     */
    private void notifyBridge(final int position) {
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    // The one-argument overload always sends VIDEO_CONTINUE. It serves both
                    // resumed playback and a non-zero onPlayed.
                    bridge.onVideoChanged(TorchNativeAd.VIDEO_CONTINUE, position, 0);
                }
            });
        }
    }

    /**
     * 暂停(82)与停止(84)的事件分发
     */
    private void notifyBridge(final int code, final int position) {
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    bridge.onVideoChanged(code, position, 0);
                }
            });
        }
    }

    public final void onVideoSeek(final int curr) {
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    // Passes the current position to the same updateVideoInfo call that onPrepared
                    // uses for the duration.
                    bridge.updateVideoInfo(curr);
                }
            });
        }
    }

    /**
     * 播放完成
     */
    @Override
    public final void onCompleted(int position) {
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    // Completion sends onVideoEnded with no position.
                    bridge.onVideoEnded();
                }
            });
        }
    }

    public final void onVideoError(final int adCode) {
        if (bridge != null) {
            ContextHolder.post(new Runnable() {
                @Override
                public void run() {
                    // The second error argument is always 0.
                    bridge.onError(adCode, 0);
                }
            });
        }
    }
}
