package com.ak.torch.videoplayer.contract;

/**
 * 内部视图访问: the player's and the video's size.
 */
public interface InnerViewAccess {

    /**
     * 播放器宽度变化，高度按宽高比计算
     */
    void onWidthChanged(int width);

    /**
     * 在给定范围内适配视频尺寸
     */
    void updateSize(int maxWidth, int maxHeight);

    void destroy();
}
