/*
 * Declares release as the single call a player component takes when it is let go.
 */
package com.ak.torch.videoplayer.contract;

/**
 * 播放器组件
 */
public interface PlayerComponent {

    void release();
}
