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
    }
}
