/*
 * Listener set on the player's views that forwards their callbacks to the player core taken from
 * the PlayerHost. onClick picks the event by the clicked view's class, and the play/pause control
 * chooses by the presenter's state. onTouch only forwards, and onKey forwards every key. Texture
 * size changes, frame updates and reset send no event.
 */
package com.ak.torch.videoplayer;

import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.view.FrameView;
import com.ak.torch.videoplayer.view.HintView;
import com.ak.torch.videoplayer.view.PauseView;
import com.ak.torch.videoplayer.view.ReplayView;
import com.ak.torch.videoplayer.view.SizeManagerView;
import com.ak.torch.videoplayer.view.ThumbnailView;
import com.ak.torch.videoplayer.view.VideoTextureView;
import com.ak.torch.videoplayer.widget.FullRestoreButton;
import com.ak.torch.videoplayer.widget.SkipButton;
import com.ak.torch.videoplayer.widget.ToggleButton;

/**
 * 播放器视图监听: turns the views' surface, click, touch and key callbacks into the player
 * core's component events.
 */
public final class GestureHelper implements PlayerViewListener {
    /**
     * The host is asked for the core, presenter and options on each call; none of them is cached
     * here.
     */
    private PlayerHost player = null;

    public GestureHelper(PlayerHost player) {
        this.player = player;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        player.getPlayerCore().dispatchSurfaceTextureAvailable(surface, width, height);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        player.getPlayerCore().dispatchSurfaceTextureDestroyed();
        // Returning true lets the TextureView release the SurfaceTexture itself after this call.
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Each control reports its own event; the play/pause button pauses while playing and plays
     * otherwise.
     */
    @Override
    public final void onClick(View v) {
        ComponentEventObserver core = player.getPlayerCore();
        // A view of none of these types is ignored.
        if (v instanceof VideoTextureView) {
            core.dispatchTextureClick(v);
        } else if (v instanceof ThumbnailView) {
            core.dispatchCoverClick();
        } else if (v instanceof PauseView) {
            // The state is read at click time: state 1 sends a pause click, and every other state
            // sends a play click.
            if (player.getVideoPresenter().getState() == 1) {
                core.dispatchPauseClick();
            } else {
                core.dispatchPlayClick();
            }
        } else if (v instanceof ReplayView) {
            core.dispatchReplayClick();
        } else if (v instanceof FrameView) {
            core.dispatchFailClick();
        } else if (v instanceof SkipButton) {
            core.dispatchSkipClick();
        } else if (v instanceof ToggleButton) {
            core.dispatchVocalMuteClick(v);
        } else if (v instanceof FullRestoreButton) {
            core.dispatchFullRestoreClick(v);
        } else if (v instanceof SizeManagerView) {
            core.dispatchMoreClick(v);
        } else if (v instanceof HintView) {
            core.dispatchMoreCenterClick(v);
        }
    }

    /**
     * Touches are only recorded; returning false leaves the click to follow.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ComponentEventObserver core = player.getPlayerCore();
        // Touches on views of other types are not forwarded.
        if (v instanceof VideoTextureView) {
            core.dispatchTextureTouch(event);
        } else if (v instanceof SizeManagerView) {
            core.dispatchMoreTouch(event);
        } else if (v instanceof HintView) {
            core.dispatchMoreCenterTouch(event);
        }
        // The touch is never consumed, so the view's click handling still gets the event.
        return false;
    }

    /**
     * The back key is taken while full screen, so it leaves full screen instead of the page.
     */
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Read before the key is dispatched, so the result follows the state the key arrived in.
        boolean fullScreen = player.getPlayerOptions().isFullScreen();
        player.getPlayerCore().dispatchKey(event);
        // Every key is dispatched; only back in full screen is consumed, on both its down and up
        // events.
        return fullScreen && keyCode == KeyEvent.KEYCODE_BACK;
    }

    @Override
    public final void onReset() {
        // Only logs; the host reference stays set.
        Logger.log("GestureHelper has destroyed");
    }
}
