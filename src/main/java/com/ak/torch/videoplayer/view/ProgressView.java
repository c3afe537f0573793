/*
 * ImageView that holds a still of the video over it; ShowProgressTask copies the texture's current
 * frame into it and makes it visible. It carries the AdModel mark flag in a field.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.widget.AdModel;

/**
 * 暂停时的画面: keeps the last frame over the video, sized as the video; hidden until a pause.
 */
public final class ProgressView extends ImageView implements AdModel {
    private boolean marked = false;

    public ProgressView(PlayerViewListener listener, Context context) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Centered and filling the parent like VideoTextureView, so the still lands where the
        // video is.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        // FIT_XY stretches the frame to the view's bounds with no cropping or bars.
        setScaleType(ImageView.ScaleType.FIT_XY);
        // Starts GONE, so it takes no space and shows nothing until ShowProgressTask sets it
        // VISIBLE.
        setVisibility(View.GONE);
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
