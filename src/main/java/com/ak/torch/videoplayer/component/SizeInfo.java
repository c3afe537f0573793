package com.ak.torch.videoplayer.component;

/**
 * @ClassName SizeInfo
 * @Description 提供尺寸相关的操作
 */
public final class SizeInfo {
    // 播放器宽width
    private int width = 0;
    // 播放器高height
    private int height = 0;
    // 宽高比率
    private float aspectRatio = 0;
    // 视频宽width
    private int videoWidth = 0;
    // 视频高height
    private int videoHeight = 0;
    // 视频宽高比
    private float scale = 0;
    // 全屏状态标识
    private boolean fullScreen = false;
    // 界面锁定标识
    private boolean locked = false;

    /**
     * @Title 设置播放器宽高比
     */
    public final void setAspectRatio(float ratio) {
        // This is the player's width/height ratio, not the video's. VideoSizeManager divides the
        // player width by it, and nothing here checks the value.
        aspectRatio = ratio;
    }

    /**
     * @Title 获取宽高比
     */
    public final float getAspectRatio() {
        return aspectRatio;
    }

    /**
     * @Title 设置视频资源宽高比
     */
    public final void setScale(float scl) {
        // Video source width/height. 0 marks it unknown, and VideoSizeManager.updateSize returns
        // early while it is 0.
        scale = scl;
    }

    /**
     * @Title 获取视频资源宽高比
     */
    public final float getScale() {
        return scale;
    }

    /**
     * @Title 设置播放器宽度
     */
    public final void setWidth(int w) {
        // Player size; 0 means not measured, and VideoSizeManager skips fitting the video while
        // either dimension is 0.
        width = w;
    }

    /**
     * @Title 获取播放器宽度
     */
    public final int getWidth() {
        return width;
    }

    /**
     * @Title 设置播放器高度
     */
    public final void setHeight(int h) {
        height = h;
    }

    /**
     * @Title 获取设置播放器高度
     */
    public final int getHeight() {
        return height;
    }

    /**
     * @Title 设置视频宽度
     */
    public final void setVideoWidth(int w) {
        videoWidth = w;
    }

    /**
     * @Title 获取视频宽度
     */
    public final int getVideoWidth() {
        return videoWidth;
    }

    /**
     * @Title 设置视频高度
     */
    public final void setVideoHeight(int h) {
        videoHeight = h;
    }

    /**
     * @Title 获取视频高度
     */
    public final int getVideoHeight() {
        return videoHeight;
    }

    /**
     * @Title 设置是否为全屏
     */
    public final void setFullScreen(boolean full) {
        fullScreen = full;
    }

    /**
     * @Title 判别是否为全屏
     */
    public final boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * @Title 设置是否锁定
     */
    public final void setLocked(boolean locked) {
        // SurfaceCallback clears a set lock on the next surface destroy instead of detaching the
        // surface, so the lock lasts for one destroy.
        this.locked = locked;
    }

    /**
     * @Title 判断是否锁定
     */
    public final boolean isLocked() {
        return locked;
    }
}
