/*
 * Events VideoPlayerView passes on to its listener, each forwarded from a PlayerCallback event.
 */
package com.ak.torch.player;

public interface PlayerViewCallback {

    void onCompleted(int position);

    void onSizeChanged(int position, int duration);

    void onBuffering(int position);

    void onProgressChanged(int position, int duration);

    void onSeek(int position);
}
