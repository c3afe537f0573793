/*
 * Builds and caches one instance of each player overlay view for a single PlayerHost, and later
 * detaches them. The views are the cover, video surface, bars, loading, gesture, error, end,
 * replay and others. Every getter follows the same steps. It asks the host for its Activity and
 * returns null if there is none. Otherwise it creates the view once under a lock, using the host's
 * view listener and the application context, and then returns the cached instance. Several views
 * are also given the manager itself so they can reach sibling components through these getters.
 * destroy() tears down whichever views were created but leaves the fields set.
 */
package com.ak.torch.videoplayer.component;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.widget.AdContainer;
import com.ak.torch.videoplayer.view.BottomBarView;
import com.ak.torch.videoplayer.view.EndView;
import com.ak.torch.videoplayer.view.ErrorView;
import com.ak.torch.videoplayer.view.FrameView;
import com.ak.torch.videoplayer.view.GestureView;
import com.ak.torch.videoplayer.view.HintView;
import com.ak.torch.videoplayer.view.LoadingView;
import com.ak.torch.videoplayer.view.MaskView;
import com.ak.torch.videoplayer.view.PauseView;
import com.ak.torch.videoplayer.view.ProgressView;
import com.ak.torch.videoplayer.view.ReplayView;
import com.ak.torch.videoplayer.view.ResizerView;
import com.ak.torch.videoplayer.view.SeekBarView;
import com.ak.torch.videoplayer.view.SizeManagerView;
import com.ak.torch.videoplayer.widget.SkipButton;
import com.ak.torch.videoplayer.view.StatusBarView;
import com.ak.torch.videoplayer.view.ThumbnailView;
import com.ak.torch.videoplayer.widget.ToggleButton;
import com.ak.torch.videoplayer.view.TopBarView;
import com.ak.torch.videoplayer.view.VideoTextureView;
import com.ak.torch.videoplayer.view.VoiceView;

/**
 * @Description 管理播放器的组件部分
 */
public final class ComponentManager {
    /**
     * Supplies the Activity and PlayerViewListener for every view built here; each getter
     * dereferences it at once, so it must be non-null from construction on.
     */
    private PlayerHost player = null;
    /**
     * Each view field starts null and is assigned at most once by its getter. destroy() detaches
     * views but never resets these references, so a getter called after destroy() returns the same
     * detached instance instead of building a new one.
     */
    private AdContainer cover = null;
    private TopBarView topBar = null;
    private LoadingView loading = null;
    private GestureView gesture = null;
    private BottomBarView bottomBar = null;
    private ThumbnailView thumbnail = null;
    private ProgressView progress = null;
    private ErrorView errorView = null;
    private VideoTextureView videoView = null;
    private EndView endView = null;
    private ReplayView replay = null;
    private PauseView pause = null;
    private VoiceView voice = null;
    private FrameView frame = null;
    private SeekBarView seekBar = null;
    private HintView hint = null;
    private MaskView mask = null;
    private ToggleButton toggleButton = null;
    private SkipButton skipButton = null;
    private ResizerView resizer = null;
    private SizeManagerView sizeManager = null;
    private StatusBarView statusBar = null;

    /**
     * Only the host is stored here; no view exists until its getter is first called, so a view
     * that is never asked for is never created.
     */
    public ComponentManager(PlayerHost player) {
        this.player = player;
    }

    /**
     * ----------------------------------------------获取单例组件-----------------------------------------
     */

    public final AdContainer getCover() {
        // The Activity check comes before the cache check. Even after cover has been built, this
        // getter returns null whenever the host currently reports no Activity.
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }
        // Double-checked creation: the unlocked test avoids locking once the view exists, and the
        // second test under this manager's monitor ensures two callers that both saw null still
        // build only one AdContainer.
        if (null == cover) {
            synchronized (this) {
                if (null == cover) {
                    PlayerViewListener listener = player.getViewListener();
                    // The view is built with the application context rather than the Activity, and
                    // with whatever listener the host returns at this first call; later calls
                    // reuse this instance.
                    cover = new AdContainer(listener, context.getApplicationContext());
                }
            }
        }
        return cover;
    }

    /**
     * Carries the same API 14 requirement as destroy(); apart from that it uses the same
     * null-Activity and build-once steps as getCover.
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final VideoTextureView getVideoView() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == videoView) {
            synchronized (this) {
                if (null == videoView) {
                    PlayerViewListener listener = player.getViewListener();
                    videoView = new VideoTextureView(listener, context.getApplicationContext());
                }
            }
        }

        return videoView;
    }

    public final TopBarView getTopBar() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == topBar) {
            synchronized (this) {
                if (null == topBar) {
                    PlayerViewListener listener = player.getViewListener();
                    topBar = new TopBarView(listener, context.getApplicationContext());
                }
            }
        }

        return topBar;
    }

    /**
     * Builds and returns the SeekBarView cached in seekBar; the HintView field is filled by
     * getMask instead.
     */
    public final SeekBarView getHint() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == seekBar) {
            synchronized (this) {
                if (null == seekBar) {
                    PlayerViewListener listener = player.getViewListener();
                    seekBar = new SeekBarView(listener, context.getApplicationContext());
                }
            }
        }

        return seekBar;
    }

    /**
     * Delegates to getHint, so both names share the single seekBar instance and return null
     * together when the host has no Activity.
     */
    public final SeekBarView getSeekBar() {
        return getHint();
    }

    public final LoadingView getLoading() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == loading) {
            synchronized (this) {
                if (null == loading) {
                    PlayerViewListener listener = player.getViewListener();
                    loading = new LoadingView(listener, context.getApplicationContext());
                }
            }
        }
        return loading;
    }

    public final GestureView getGesture() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == gesture) {
            synchronized (this) {
                if (null == gesture) {
                    PlayerViewListener listener = player.getViewListener();
                    // Unlike most views, GestureView also receives this manager, letting it look
                    // up sibling components through the getters here.
                    gesture = new GestureView(this, listener, context.getApplicationContext());
                }
            }
        }
        return gesture;
    }

    public final BottomBarView getBottomBar() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == bottomBar) {
            synchronized (this) {
                if (null == bottomBar) {
                    PlayerViewListener listener = player.getViewListener();
                    // BottomBarView also receives the manager; destroy() calls its release()
                    // rather than only clearing its listeners.
                    bottomBar = new BottomBarView(this, listener, context.getApplicationContext());
                }
            }
        }
        return bottomBar;
    }

    public final ThumbnailView getThumbnail() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == thumbnail) {
            synchronized (this) {
                if (null == thumbnail) {
                    PlayerViewListener listener = player.getViewListener();
                    thumbnail = new ThumbnailView(listener, context.getApplicationContext());
                }
            }
        }
        return thumbnail;
    }

    public final ProgressView getProgress() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == progress) {
            synchronized (this) {
                if (null == progress) {
                    // The listener is taken from the host at creation time, as in every other
                    // getter, under a different local name.
                    PlayerViewListener reporter = player.getViewListener();
                    progress = new ProgressView(reporter, context.getApplicationContext());
                }
            }
        }

        return progress;
    }

    public final ErrorView getErrorView() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == errorView) {
            synchronized (this) {
                if (null == errorView) {
                    PlayerViewListener reporter = player.getViewListener();
                    // ErrorView receives the manager and is later torn down through release() in
                    // destroy().
                    errorView = new ErrorView(this, reporter, context.getApplicationContext());
                }
            }
        }
        return errorView;
    }

    public final EndView getEndView() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == endView) {
            synchronized (this) {
                if (null == endView) {
                    PlayerViewListener listener = player.getViewListener();
                    // EndView receives the manager, but destroy() only clears its click and touch
                    // listeners.
                    endView = new EndView(this, listener, context.getApplicationContext());
                }
            }
        }
        return endView;
    }

    public final ReplayView getReplay() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == replay) {
            synchronized (this) {
                if (null == replay) {
                    PlayerViewListener listener = player.getViewListener();
                    // ReplayView, like EndView, gets the manager and has only its listeners
                    // cleared on destroy().
                    replay = new ReplayView(this, listener, context.getApplicationContext());
                }
            }
        }
        return replay;
    }

    public final PauseView getPause() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == pause) {
            synchronized (this) {
                if (null == pause) {
                    PlayerViewListener listener = player.getViewListener();
                    pause = new PauseView(listener, context.getApplicationContext());
                }
            }
        }
        return pause;
    }

    /**
     * Alias of getPause: both return the one PauseView cached in pause.
     */
    public final PauseView getAdPauseView() {
        return getPause();
    }

    public final VoiceView getVoice() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == voice) {
            synchronized (this) {
                if (null == voice) {
                    PlayerViewListener listener = player.getViewListener();
                    voice = new VoiceView(listener, context.getApplicationContext());
                }
            }
        }

        return voice;
    }

    public final FrameView getFrame() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == frame) {
            synchronized (this) {
                if (null == frame) {
                    PlayerViewListener listener = player.getViewListener();
                    // FrameView is another view given the manager so it can reach other
                    // components.
                    frame = new FrameView(this, listener, context.getApplicationContext());
                }
            }
        }
        return frame;
    }

    /**
     * Builds and returns the HintView cached in hint.
     */
    public final HintView getMask() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == hint) {
            synchronized (this) {
                if (null == hint) {
                    PlayerViewListener listener = player.getViewListener();
                    hint = new HintView(listener, context.getApplicationContext());
                }
            }
        }
        return hint;
    }

    /**
     * Builds and returns the MaskView cached in mask.
     */
    public final MaskView getTip() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == mask) {
            synchronized (this) {
                if (null == mask) {
                    PlayerViewListener listener = player.getViewListener();
                    mask = new MaskView(listener, context.getApplicationContext());
                }
            }
        }
        return mask;
    }

    public final ToggleButton getLock() {
        // Returns the ToggleButton held in toggleButton.
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == toggleButton) {
            synchronized (this) {
                if (null == toggleButton) {
                    PlayerViewListener listener = player.getViewListener();
                    toggleButton = new ToggleButton(listener, context.getApplicationContext());
                }
            }
        }
        return toggleButton;
    }

    public final SkipButton getResizer() {
        // Returns the SkipButton held in skipButton.
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        // The SkipButton is created in the same build-once way; getSizeManager, not this method,
        // returns the ResizerView.
        if (null == skipButton) {
            synchronized (this) {
                if (null == skipButton) {
                    PlayerViewListener listener = player.getViewListener();
                    skipButton = new SkipButton(listener, context.getApplicationContext());
                }
            }
        }

        return skipButton;
    }

    /**
     * Builds and returns the ResizerView cached in resizer.
     */
    public final ResizerView getSizeManager() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == resizer) {
            synchronized (this) {
                if (null == resizer) {
                    PlayerViewListener listener = player.getViewListener();
                    resizer = new ResizerView(listener, context.getApplicationContext());
                }
            }
        }
        return resizer;
    }

    /**
     * Builds and returns the SizeManagerView cached in sizeManager; it is the last view here
     * constructed with the manager itself.
     */
    public final SizeManagerView getStatusBar() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == sizeManager) {
            synchronized (this) {
                if (null == sizeManager) {
                    PlayerViewListener listener = player.getViewListener();
                    sizeManager = new SizeManagerView(this, listener, context.getApplicationContext());
                }
            }
        }
        return sizeManager;
    }

    /**
     * Builds and returns the StatusBarView cached in statusBar.
     */
    public final StatusBarView getPlayerCore() {
        Activity context = player.getActivity();
        if (null == context) {
            return null;
        }

        if (null == statusBar) {
            synchronized (this) {
                if (null == statusBar) {
                    PlayerViewListener listener = player.getViewListener();
                    statusBar = new StatusBarView(listener, context.getApplicationContext());
                }
            }
        }
        return statusBar;
    }

    /**
     * @Title 销毁所有组件
     */
    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final void destroy() {
        // Each null check skips a view whose getter was never called, so destroy() touches only
        // views that actually exist and does nothing for the rest.
        if (null != cover) {
            // The cover gets its own destroy(), and bottomBar and errorView get release(); every
            // other view just has its click and touch handlers removed.
            cover.destroy();
        }

        if (null != topBar) {
            // Passing null removes the previously set listener, so the view no longer calls back
            // into earlier click or touch handlers.
            topBar.setOnClickListener(null);
            topBar.setOnTouchListener(null);
        }

        if (null != loading) {
            loading.setOnClickListener(null);
            loading.setOnTouchListener(null);
        }

        if (null != gesture) {
            gesture.setOnClickListener(null);
            gesture.setOnTouchListener(null);
        }

        if (null != bottomBar) {
            bottomBar.release();
        }

        if (null != thumbnail) {
            thumbnail.setOnClickListener(null);
            thumbnail.setOnTouchListener(null);
        }

        if (null != progress) {
            progress.setOnClickListener(null);
            progress.setOnTouchListener(null);
        }

        if (null != errorView) {
            errorView.release();
        }

        if (null != videoView) {
            videoView.setOnClickListener(null);
            videoView.setOnTouchListener(null);
            // The video view also drops its SurfaceTextureListener, matching the API 14
            // requirement placed on both this method and getVideoView.
            videoView.setSurfaceTextureListener(null);
        }

        if (null != endView) {
            endView.setOnClickListener(null);
            endView.setOnTouchListener(null);
        }

        if (null != replay) {
            replay.setOnClickListener(null);
            replay.setOnTouchListener(null);
        }

        if (null != pause) {
            pause.setOnClickListener(null);
            pause.setOnTouchListener(null);
        }

        if (null != voice) {
            voice.setOnClickListener(null);
            voice.setOnTouchListener(null);
        }

        if (null != frame) {
            frame.setOnClickListener(null);
            frame.setOnTouchListener(null);
        }

        if (null != seekBar) {
            seekBar.setOnClickListener(null);
            seekBar.setOnTouchListener(null);
        }

        if (null != hint) {
            hint.setOnClickListener(null);
            hint.setOnTouchListener(null);
        }

        if (null != mask) {
            mask.setOnClickListener(null);
            mask.setOnTouchListener(null);
        }

        if (null != toggleButton) {
            toggleButton.setOnClickListener(null);
            toggleButton.setOnTouchListener(null);
        }

        if (null != skipButton) {
            skipButton.setOnClickListener(null);
            skipButton.setOnTouchListener(null);
        }

        if (null != resizer) {
            resizer.setOnClickListener(null);
            resizer.setOnTouchListener(null);
        }

        if (null != sizeManager) {
            sizeManager.setOnClickListener(null);
            sizeManager.setOnTouchListener(null);
        }

        if (null != statusBar) {
            statusBar.setOnClickListener(null);
            statusBar.setOnTouchListener(null);
        }

        Logger.debug("BeanCompnent has destroyed");
    }
}
