/*
 * Keeps the player and its video view sized from the host's shared SizeInfo. On construction it
 * stores a default ratio of 1.7777778 (16/9) and registers for prepared events. onWidthChanged
 * derives the player height from the width and that ratio, writes both into the host's layout
 * params and posts a relayout. onPrepared records the video's own width-to-height ratio. Both
 * paths then call updateSize, which fits the video inside the player box and applies the result to
 * the texture view and the progress view.
 */
package com.ak.torch.videoplayer.controller;

import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.ViewGroup;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.contract.InnerViewAccess;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.view.ProgressView;
import com.ak.torch.videoplayer.view.VideoTextureView;

/**
 * @Description 设置播放器尺寸大小
 */
public final class VideoSizeManager implements InnerViewAccess, InternalPlayerObserver.PreparedListener {
    // 默认宽高比例
    private static float defaultRatio = 1.7777778f;
    private PlayerHost player = null;

    public VideoSizeManager(BaseVideoView parent) {
        this(parent, defaultRatio);
    }

    private VideoSizeManager(PlayerHost parent, float defaultRatio) {
        this.player = parent;
        this.player.getPlayerOptions().setAspectRatio(defaultRatio);
        // 注册监听
        this.player.getVideoController().addPreparedListener(this);
    }

    @Override
    public final void destroy() {
        Logger.debug("BaseSizeManager has destroyed");
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onWidthChanged(int width) {
        SizeInfo spm = player.getPlayerOptions();
        // 如果width和播放器宽度一致或width为0，返回
        if (width == 0 || width == spm.getWidth()) {
            return;
        }
        // 更新播放器宽度
        spm.setWidth(width);
        // 更新播放器高度
        int height = (int) (width / spm.getAspectRatio());
        spm.setHeight(height);
        // 更新父容器(即：播放器)尺寸
        ViewGroup.LayoutParams layoutParams = player.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = spm.getWidth();
            layoutParams.height = spm.getHeight();
            ContextHolder.post(new LayoutRunnable(player));
            Logger.debug("layout player: " + layoutParams.width + " " + layoutParams.height);
        }
        // 更新视图尺寸
        if (player.isFullscreen()) {
            int scrW = spm.getWidth();
            int scrH = spm.getHeight();
            if (scrW != 0 && scrH != 0) {
                updateSize(scrW, scrH);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void updateSize(int maxWidth, int maxHeight) {
        SizeInfo spm = player.getPlayerOptions();
        float scale = spm.getScale();
        // Scale stays 0 until onPrepared records the video ratio, so there is nothing to fit
        // against yet.
        if (0 == scale) {
            // 缩放为0时，返回
            return;
        }

        // Example: a 1080×607 box has ratio about 1.779. A 2.0 video is wider, so width stays 1080
        // and height becomes 540. A 1.333 video is narrower, so the else branch keeps height 607
        // and sets width to (int)(607 × 1.333) = 809.
        if ((float) maxWidth / maxHeight < spm.getScale()) {
            // 以最大宽为适配宽，计算达到宽高比的视频高度
            spm.setVideoWidth(maxWidth);
            int h = (int) (maxWidth / spm.getScale());
            spm.setVideoHeight(h);
        } else {
            // 以最大高为适配高，计算达到宽高比的视频宽度
            spm.setVideoHeight(maxHeight);
            int w = (int) (maxHeight * spm.getScale());
            spm.setVideoWidth(w);
        }

        VideoTextureView textureView = player.getPlayerState().getVideoView();
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            if (lp != null) {
                lp.width = spm.getVideoWidth();
                lp.height = spm.getVideoHeight();
                // 更新视频尺寸
                ContextHolder.post(new TextureLayoutRunnable(textureView));
                Logger.debug("layout video: " + lp.width + " " + lp.height);
            }
        }
        // The progress view gets exactly the same size as the fitted video box.
        ProgressView bar = player.getPlayerState().getProgress();
        if (bar != null) {
            ViewGroup.LayoutParams lp1 = bar.getLayoutParams();
            if (lp1 != null) {
                lp1.width = spm.getVideoWidth();
                lp1.height = spm.getVideoHeight();
                // 更新视频尺寸
                ContextHolder.post(new ProgressLayoutRunnable(bar));
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public final void onPrepared(int duration, int width, int height) {
        SizeInfo spm = player.getPlayerOptions();
        // Example: 1280×720 gives 1.7777778. Because this is float division, a height of 0 yields
        // Infinity, or NaN if both are 0, rather than an exception.
        float scale = (float) width / height;
        spm.setScale(scale);
        // 更新视图尺寸
        int scrW = spm.getWidth();
        int scrH = spm.getHeight();
        // Fitting is skipped while the player size is still 0, before any width change has stored
        // it.
        if (scrW != 0 && scrH != 0) {
            updateSize(scrW, scrH);
        }
    }
}
