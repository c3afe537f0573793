/*
 * Native ad video view that builds all of its collaborators in attachActivity and forwards the
 * player API to them. Most public methods are one-line delegations to playerControl, sizeInfo or
 * the full-screen manager, so their behavior lives in those objects. Layout is watched by a global
 * layout listener that initViews registers and onDestroy removes. That listener reports the
 * parent's width while not in full screen, and reports the view's own size once. onDestroy
 * performs its teardown only on the first call.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.GestureHelper;
import com.ak.torch.videoplayer.PlayerHelper;
import com.ak.torch.videoplayer.VideoAdapter;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.controller.BaseVideoView;
import com.ak.torch.videoplayer.controller.FullScreenManager;
import com.ak.torch.videoplayer.controller.VideoSizeManager;
import com.ak.torch.videoplayer.player.InternalPlayer;

/**
 * 视频播放器
 */

public final class NativePlayer extends BaseVideoView implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Set on the first layout pass with a positive width and height, so videoAdapter.onSizeChanged
     * fires only once.
     */
    private boolean laidOut = false;
    /**
     * Makes repeated onDestroy calls return without tearing down again.
     */
    private boolean destroyed = false;

    /**
     * 创建播放器
     */
    public NativePlayer(@NonNull Activity activity, @NonNull NativeAdapter adapter, @NonNull boolean landscape) {
        super(activity, adapter, landscape);
    }

    @Override
    public final void showCover(int duration, Drawable bitmap) {
        playerHelper.setCover(duration, bitmap);
    }

    @Override
    public final void setMuted(boolean mute) {
        playerControl.play(Boolean.valueOf(mute));
    }

    @Override
    @RequiresApi(api = 14)
    public final void attachActivity(Activity context) {
        // The observers are created first, because NativeLayouter's constructor already calls
        // player.getPlayerCore() to register for taps.
        componentObserver = new ComponentEventObserver();
        gestureHelper = new GestureHelper(this);
        componentManager = new ComponentManager(this);
        eventBus = new InternalPlayerObserver();
        playerControl = new InternalPlayer(this);
        eventListener = new NativeAdTracker(this);
        sizeInfo = new SizeInfo();
        innerView = new VideoSizeManager(this);
        playerComponent = new NativeTextureListener(this);
        adStateListener = new NativeDisplayer(this);
        subController = new NativeLayouter(this);
        viewListener = new FullScreenManager(this);
        videoAdapter = new VideoAdapter(this);
        playerHelper = new PlayerHelper(this);
    }

    @Override
    public final void bindBridge(BridgeObject bridge) {
        new NativeBridgeHandler(this, bridge);
    }

    @Override
    public final void initViews() {
        addView(componentManager.getCover());
        // This listener stays registered until onDestroy removes it.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public final void initListeners() {
        subController.onPrepared();
    }

    @Override
    public final void start() {
        playerControl.stop();
    }

    @Override
    public final void prepare() {
        playerControl.buffer();
    }

    @Override
    public final void setLooping(boolean looping) {
        playerControl.resume(Boolean.valueOf(looping));
    }

    @Override
    public final boolean isPlaying() {
        return playerControl.isSoundOn();
    }

    @Override
    public final int getState() {
        return playerControl.getState();
    }

    @Override
    public final boolean isPrepared() {
        return sizeInfo.isFullScreen();
    }

    @Override
    public final void pause() {
        playerControl.pause();
    }

    @Override
    @RequiresApi(api = 14)
    public final void onDestroy() {
        // A second call returns here, so the listener removal and release task happen at most
        // once.
        if (destroyed)
            return;
        destroyed = true;
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Release is posted through ContextHolder instead of run inline, and is queued before the
        // base teardown.
        ContextHolder.post(new ReleaseTask(this));
        super.onDestroy();
        Logger.log("NativePlayer has destroyed");
    }

    @Override
    public final void release() {
        viewListener.onStart();
    }

    @Override
    public final void setFullScreenEnabled(boolean fullscreen) {
        playerControl.setSound(fullscreen);
    }

    @Override
    public final void onGlobalLayout() {
        // While not in full screen, every layout pass forwards the parent's width when it is
        // positive; for example, a parent laid out at 720 px calls onWidthChanged(720).
        if (!sizeInfo.isFullScreen()) {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                int parentWidth = parent.getWidth();
                if (parentWidth > 0)
                    innerView.onWidthChanged(parentWidth);
            }
        }
        if (laidOut)
            return;
        int w = getWidth();
        int h = getHeight();
        // A pass with zero width or height returns without setting laidOut. For example, a first
        // pass at 0x0 is ignored, and a later pass at 1080x608 calls onSizeChanged(1080, 608).
        if (w <= 0)
            return;
        if (h <= 0)
            return;
        laidOut = true;
        videoAdapter.onSizeChanged(w, h);
    }

    @Override
    public final void stop() {
        viewListener.onEnd();
    }
}
