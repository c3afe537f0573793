package com.ak.torch.videoplayer;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.player.FrameLoader;
import com.ak.torch.videoplayer.view.ThumbnailView;
import com.ak.torch.videoplayer.widget.AdContainer;

/**
 * 播放器助手: lays out the video, the paused frame and the cover image, and shows the cover: the
 * host's image, or else the first frame of a local video.
 */
public final class PlayerHelper implements FrameLoader.Callback {
    private PlayerHost player = null;

    public PlayerHelper(PlayerHost player) {
        this.player = player;
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        cover.addView(manager.getVideoView());
        cover.addView(manager.getProgress());
        cover.addView(manager.getThumbnail());
        NativeAdapter ad = player.getAdContent();
        String url = ad.getContent().optString(VideoPlayerConstants.VIDEO_URL_KEY);
        if (url.startsWith(VideoPlayerConstants.LOCAL_FILE_PREFIX)) {
            FrameLoader.load(url.substring(VideoPlayerConstants.LOCAL_FILE_PREFIX.length()), this);
        }
    }

    /**
     * 设置封面
     *
     * @param scaleMode 1 fills the view and crops, otherwise the whole image is fitted inside
     */
    public final void setCover(final int scaleMode, final Drawable coverImage) {
        final ThumbnailView thumbnail = player.getPlayerState().getThumbnail();
        if (thumbnail == null) {
            return;
        }
        ContextHolder.post(new Runnable() {
            @Override
            public void run() {
                thumbnail.setScaleType(scaleMode == 1 ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
                thumbnail.setImageDrawable(coverImage);
            }
        });
    }

    /**
     * The first frame becomes the cover unless the host has set one.
     */
    @Override
    public final void onFrameLoaded(final Bitmap bitmap) {
        final ThumbnailView thumbnail = player.getPlayerState().getThumbnail();
        if (thumbnail == null) {
            return;
        }
        ContextHolder.post(new Runnable() {
            @Override
            public void run() {
                if (thumbnail.getDrawable() == null) {
                    thumbnail.setImageDrawable(new BitmapDrawable(thumbnail.getResources(), bitmap));
                }
            }
        });
    }

    @Override
    public final void onFrameFailed() {
        Logger.debug("PlayerHelper first frame failed");
    }
}
