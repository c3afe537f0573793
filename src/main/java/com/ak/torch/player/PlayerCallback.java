/*
 * Events MediaPlayerImpl reports to its owner: start after pause, video size, first render,
 * errors, resume, progress, completion and buffering.
 */
package com.ak.torch.player;

public interface PlayerCallback {

    void onStart(int position);

    void onVideoSizeChanged(int width, int height);

    void onRendered(int position, int duration);

    boolean onError(int what);

    void onResume(int position);

    void onProgress(int position, int duration);

    void onComplete(int position);

    void onBufferingUpdate(int percent);
}
