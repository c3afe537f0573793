package com.ak.torch.videoplayer.nativeplayer;

import android.graphics.Bitmap;
import android.view.View;

import com.ak.torch.videoplayer.view.ProgressView;
import com.ak.torch.videoplayer.view.VideoTextureView;

/**
 * Posted runnable that keeps the paused frame on screen: the video's current picture is shown in
 * the progress view over it.
 */
final class ShowProgressTask implements Runnable {
    private VideoTextureView videoView;
    private ProgressView progress;

    ShowProgressTask(VideoTextureView videoView, ProgressView progress) {
        this.videoView = videoView;
        this.progress = progress;
    }

    @Override
    public final void run() {
        Bitmap frame = videoView.getBitmap();
        if (frame != null) {
            progress.setImageBitmap(frame);
        }
        progress.setVisibility(View.VISIBLE);
    }
}
