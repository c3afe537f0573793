package com.ak.torch.videoplayer.controller;

import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.SubController;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;

/**
 * 播放器子组件的基类
 */
public abstract class BaseVideoComponent implements SubController, InternalPlayerObserver.PlayedListener, InternalPlayerObserver.ProgressListener {
    // 播放器宿主
    protected PlayerHost player = null;


    /**
     * registerListeners runs from the constructor, before subclass fields are set. An override
     * that skips super drops the played and progress registrations.
     */
    public BaseVideoComponent(PlayerHost player) {
        this.player = player;
        registerListeners();
    }

    /**
     * 注册事件监听器
     */
    protected void registerListeners() {
        InternalPlayerObserver observer = player.getVideoController();
        observer.addPlayedListener(this);
        observer.addProgressListener(this);
    }

    @Override
    public void release() {
        reset();
    }

    /**
     * 销毁，子类释放自己的资源
     */
    @Override
    public void reset() {
    }

    /**
     * Full-screen and sound changes refresh the controls: the sound toggle follows the sound
     * (showReplay clears it, hideReplay sets it) and the pause button shows in full screen.
     */
    @Override
    public void onEnterFullScreen() {
        refreshControls();
    }

    @Override
    public void afterEnterFullScreen() {
        showCover();
    }

    @Override
    public void onExitFullScreen() {
        refreshControls();
    }

    @Override
    public void afterExitFullScreen() {
        hideCover();
    }

    @Override
    public void onSoundEnabled() {
        showReplay();
    }

    @Override
    public void onSoundDisabled() {
        hideReplay();
    }
}
