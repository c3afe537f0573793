/*
 * Cover image that fills the container; a tap on it goes to the player's view listener. It carries
 * the AdModel mark flag in a field.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.widget.AdModel;

/**
 * 封面图，点击开始播放
 */
public final class ThumbnailView extends ImageView implements AdModel {
    private boolean marked = false;

    public ThumbnailView(PlayerViewListener listener, Context context) {
        super(context);
        // No placement rule: MATCH_PARENT both ways fills the parent from its top-left.
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the image to the view, so its aspect ratio is not kept.
        setScaleType(ImageView.ScaleType.FIT_XY);
        // Clicks go to the listener; this view holds no play state.
        setOnClickListener(listener);
    }

    @Override
    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public final boolean isMarked() {
        return marked;
    }
}
