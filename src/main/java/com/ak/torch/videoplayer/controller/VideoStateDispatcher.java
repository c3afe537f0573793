/*
 * Applies player UI states to the cover container obtained from the host's ComponentManager. State
 * callbacks go through postViewTask, which empties the cover and inserts the one component tied to
 * that state. Show and hide calls go through setShown, which adds a control to the cover on its
 * first show and afterwards only toggles visibility. Every view change runs on a Runnable posted
 * through ContextHolder.post, while the cover and the component are looked up at call time, so if
 * either is missing at that moment nothing is posted. onAdClosed empties and hides the cover, and
 * onRelease does nothing.
 */
package com.ak.torch.videoplayer.controller;

import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.contract.AdStateListener;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.view.HintView;
import com.ak.torch.videoplayer.widget.AdContainer;
import com.ak.torch.videoplayer.widget.AdModel;

/**
 * Each UI callback replaces the cover's content with one component from ComponentManager. The
 * callback-to-component pairing is fixed in this class.
 * The show and hide calls place single controls in the cover and set their visibility.
 */
public class VideoStateDispatcher implements AdStateListener {

    // 播放器宿主
    private PlayerHost player = null;

    public VideoStateDispatcher(PlayerHost player) {
        this.player = player;
    }

    /**
     * 执行任务
     */
    private static void postViewTask(final ViewGroup cover, final AdModel adModel) {
        // A null cover or component is skipped silently, before anything is posted.
        if (cover == null) {
            return;
        }
        if (adModel == null) {
            return;
        }
        ContextHolder.post(new Runnable() {
            @Override
            public void run() {
                // Removing first leaves exactly one child in the cover. Android's addView throws
                // IllegalStateException if the component's view is still attached to another
                // parent.
                cover.removeAllViews();
                cover.addView(adModel.getView());
            }
        });
    }

    /**
     * Preparing shows the video view component; RequiresApi limits this callback to API level 14
     * and up.
     */
    @RequiresApi(api = 14)
    @Override
    public final void onVideoPreparing() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getVideoView();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoStarted() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getTopBar();
        postViewTask(cover, v);
    }

    /**
     * Pairing follows the getters, not the callback names: a UI pause shows the loading component,
     * a resume the gesture component, a stop the hint, completion the bottom bar and an error the
     * thumbnail.
     */
    @Override
    public final void onVideoPausedUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getLoading();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoResumedUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getGesture();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoStoppedUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getHint();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoCompletedUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getBottomBar();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoErrorUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getThumbnail();
        postViewTask(cover, v);
    }

    /**
     * Seeking shows the progress component, buffering shows the error view, and progress shows the
     * end view.
     */
    @Override
    public final void onVideoSeekingUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getProgress();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoBufferingUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getErrorView();
        postViewTask(cover, v);
    }

    @Override
    public final void onVideoProgressUi() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getEndView();
        postViewTask(cover, v);
    }

    /**
     * Ad start shows the replay component.
     */
    @Override
    public final void onAdStart() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getReplay();
        postViewTask(cover, v);
    }


    @Override
    public final void onFullScreenEnter() {
        // Skipped unless the host was built with forceLandscape true, in which case entering full
        // screen leaves the cover unchanged.
        if (!player.isLandscape()) {
            return;
        }

        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getPause();
        postViewTask(cover, v);
    }

    @Override
    public final void onFullScreenExit() {
        // Uses the same landscape check; in landscape, exiting shows the frame component.
        if (!player.isLandscape()) {
            return;
        }

        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getFrame();
        postViewTask(cover, v);
    }


    /**
     * Replay shows the seek bar component. The ad callbacks below pair pause with the ad pause
     * view, resume with the mask, completion with the tip, error with the lock, skip with the
     * resizer and load with the size manager.
     */
    @Override
    public final void onVideoReplay() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getSeekBar();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdPaused() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getAdPauseView();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdResumed() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getMask();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdCompleted() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getTip();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdError() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getLock();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdSkipped() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getResizer();
        postViewTask(cover, v);
    }

    @Override
    public final void onAdLoaded() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getSizeManager();
        postViewTask(cover, v);
    }

    /**
     * Nothing to release here; the dispatcher holds only the host.
     */
    @Override
    public void onRelease() {
    }

    /**
     * A click shows the status bar component.
     */
    @Override
    public final void onAdClicked() {
        ComponentManager manager = player.getPlayerState();
        AdContainer cover = manager.getCover();
        AdModel v = manager.getStatusBar();
        postViewTask(cover, v);
    }

    /**
     * 显示或隐藏一个控件: a control is placed in the cover the first time it is shown. The change
     * is posted, so these may be called from any thread.
     */
    private void setShown(final View view, final boolean shown) {
        // The cover is looked up at call time; the view's parent is checked only when the posted
        // Runnable runs.
        final AdContainer cover = player.getPlayerState().getCover();
        if (cover == null || view == null) {
            return;
        }
        ContextHolder.post(new Runnable() {
            @Override
            public void run() {
                // A hide never adds the view, and a show adds it only while it has no parent, so
                // repeated shows do not add it twice. A view already under another parent is only
                // made visible where it is.
                if (shown && view.getParent() == null) {
                    cover.addView(view);
                }
                // Hidden controls use GONE, so they take no layout space.
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public final void showCoverImage() {
        setShown(player.getPlayerState().getThumbnail(), true);
    }

    /**
     * Hides the cover image and the paused frame.
     */
    @Override
    public final void hideCoverImage() {
        // The progress component counts as the paused frame here and is hidden together with the
        // thumbnail.
        setShown(player.getPlayerState().getThumbnail(), false);
        setShown(player.getPlayerState().getProgress(), false);
    }

    @Override
    public final void showReplayButton() {
        setShown(player.getPlayerState().getReplay(), true);
    }

    @Override
    public final void hideReplayButton() {
        setShown(player.getPlayerState().getReplay(), false);
    }

    @Override
    public final void hideLoading() {
        setShown(player.getPlayerState().getLoading(), false);
    }

    @Override
    public final void showError() {
        // The error is shown through the frame component, the same component onFullScreenExit
        // places in the cover.
        setShown(player.getPlayerState().getFrame(), true);
    }

    @Override
    public final void hideError() {
        setShown(player.getPlayerState().getFrame(), false);
    }

    /**
     * The title is the ad's title.
     */
    @Override
    public final void showTitle() {
        HintView title = player.getPlayerState().getMask();
        NativeAdapter ad = player.getAdContent();
        if (title != null && ad != null) {
            // optString returns an empty string when the ad's JSON has no title, so the label is
            // cleared. The text is set at call time, while the visibility change is posted.
            title.setText(ad.getContent().optString("title"));
        }
        // Runs even when the title view or the ad is null. setShown then does nothing for a null
        // view, and a present view keeps its previous text.
        setShown(title, true);
    }

    @Override
    public final void showCloseButton() {
        setShown(player.getPlayerState().getResizer(), true);
    }

    @Override
    public final void showTopBar() {
        setShown(player.getPlayerState().getTopBar(), true);
    }

    /**
     * Hides the top bar with its title and close button.
     */
    @Override
    public final void hideTopBar() {
        ComponentManager manager = player.getPlayerState();
        // Hiding the top bar also hides the mask and the resizer, which showTitle and
        // showCloseButton show separately.
        setShown(manager.getTopBar(), false);
        setShown(manager.getMask(), false);
        setShown(manager.getResizer(), false);
    }

    /**
     * The bottom bar comes with the ad's "more" button.
     */
    @Override
    public final void showBottomBar() {
        setShown(player.getPlayerState().getBottomBar(), true);
        // The status bar component serves as the "more" button.
        setShown(player.getPlayerState().getStatusBar(), true);
    }

    /**
     * Hides the bottom bar with its seek bar, full-screen and "more" buttons.
     */
    @Override
    public final void hideBottomBar() {
        ComponentManager manager = player.getPlayerState();
        // The error view and the size manager act as the seek bar and the full-screen button,
        // matching showSeekBar and showFullScreenButton.
        setShown(manager.getBottomBar(), false);
        setShown(manager.getStatusBar(), false);
        setShown(manager.getErrorView(), false);
        setShown(manager.getSizeManager(), false);
    }

    @Override
    public final void showSeekBar() {
        setShown(player.getPlayerState().getErrorView(), true);
    }

    @Override
    public final void showFullScreenButton() {
        setShown(player.getPlayerState().getSizeManager(), true);
    }

    @Override
    public final void showPauseButton() {
        setShown(player.getPlayerState().getPause(), true);
    }

    /**
     * The played time and the duration.
     */
    @Override
    public final void showTimeLabel() {
        // The gesture component serves as the played-time label and the end view as the duration
        // label.
        setShown(player.getPlayerState().getGesture(), true);
        setShown(player.getPlayerState().getEndView(), true);
    }

    @Override
    public final void showSoundButton() {
        // The sound button is the lock component.
        setShown(player.getPlayerState().getLock(), true);
    }

    @Override
    public final void refresh() {
        // Posts a LayoutRunnable built with the host; the layout work happens when that Runnable
        // runs.
        ContextHolder.post(new LayoutRunnable(player));
    }

    @Override
    public final void onAdClosed() {
        ComponentManager manager = player.getPlayerState();
        final AdContainer cover = manager.getCover();
        // Without a cover nothing is posted.
        if (cover == null) {
            return;
        }

        ContextHolder.post(new Runnable() {
            @Override
            public void run() {
                cover.removeAllViews();
                // GONE hides the whole cover. A later postViewTask adds content back but does not
                // change the cover's own visibility.
                cover.setVisibility(View.GONE);
            }
        });
    }
}
