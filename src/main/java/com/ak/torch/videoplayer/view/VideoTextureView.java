/*
 * TextureView that draws the video; its surface events, touches and clicks all go to the player's
 * view listener, and it carries the AdModel mark flag in a field.
 */
package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.widget.AdModel;

/**
 * 视频画面: its surface, taps and touches go to the player's view listener.
 */
public final class VideoTextureView extends TextureView implements AdModel {
    private boolean marked = false;

    public VideoTextureView(PlayerViewListener listener, Context context) {
        super(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // CENTER_IN_PARENT keeps the picture in the middle when its size is cut below MATCH_PARENT
        // to fit the video.
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(lp);
        // The listener learns when the surface is available, resized and destroyed, and only then
        // can frames be drawn.
        setSurfaceTextureListener(listener);
        setOnClickListener(listener);
        // Touches reach the listener as raw events, apart from the click above.
        setOnTouchListener(listener);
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
