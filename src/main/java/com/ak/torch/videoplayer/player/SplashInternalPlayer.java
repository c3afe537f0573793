/*
 * Listens on the player core for skip clicks and landing-page completion. Both callbacks converge
 * on finish, which calls the inherited stop.
 */
package com.ak.torch.videoplayer.player;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.VideoStateHandler;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.contract.PlayerHost;

/**
 * Splash-ad player that ends playback when skip is clicked or when the landing page finishes.
 */
public final class SplashInternalPlayer extends BasePlayer implements ComponentEventObserver.LandingPageListener, ComponentEventObserver.SkipListener {

    public SplashInternalPlayer(PlayerHost host) {
        super(host);
    }

    @Override
    public final void release() {
        super.release();
        Logger.log("SplashInternalPlayer has destroyed");
    }

    @Override
    protected final void initListeners() {
        // Only these two listeners are added here, and the player core delivers no other events to
        // this class.
        ComponentEventObserver playerCore = host.getPlayerCore();
        playerCore.addSkipListener(this);
        playerCore.addLandingPageListener(this);
    }

    @Override
    public final void onSkipClick() {
        // When a video state handler exists, it is notified of the click first; without one,
        // playback still stops.
        VideoStateHandler videoStateHandler = host.getVideoStateHandler();
        if (videoStateHandler != null)
            videoStateHandler.onClick();
        finish();
    }

    @Override
    public final void onLandingPageFinished() {
        finish();
    }

    /**
     * 结束播放
     */
    private void finish() {
        stop();
    }
}
