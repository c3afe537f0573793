/*
 * Drives the native ad player's on-screen controls from playback events and texture taps. Each
 * playback callback asks the AdStateListener to show or hide parts of the UI and then calls
 * refresh; direct widget changes are posted through ContextHolder or runOnUiThread. A tap while
 * the presenter state is 1 reveals the bars and schedules a LayoutHideTask on a lazily created
 * Timer. The task, a second tap, or any pause, stop, completion or error clears the shown flag,
 * and reset must tear the Timer down.
 */
package com.ak.torch.videoplayer.nativeplayer;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.view.View;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.videoplayer.callback.ComponentEventObserver;
import com.ak.torch.videoplayer.callback.InternalPlayerObserver;
import com.ak.torch.videoplayer.component.ComponentManager;
import com.ak.torch.videoplayer.component.SizeInfo;
import com.ak.torch.videoplayer.controller.BaseVideoComponent;
import com.ak.torch.videoplayer.contract.AdStateListener;
import com.ak.torch.videoplayer.contract.PlayerEventListener;
import com.ak.torch.videoplayer.contract.PlayerHost;
import com.ak.torch.videoplayer.player.PlayerControl;
import com.ak.torch.videoplayer.util.ScreenUtils;
import com.ak.torch.videoplayer.view.EndView;
import com.ak.torch.videoplayer.view.ErrorView;
import com.ak.torch.videoplayer.view.GestureView;
import com.ak.torch.videoplayer.view.PauseView;
import com.ak.torch.videoplayer.view.ProgressView;
import com.ak.torch.videoplayer.widget.ToggleButton;
import com.ak.torch.videoplayer.view.TopBarView;
import com.ak.torch.videoplayer.view.VideoTextureView;

import java.util.Timer;
import java.util.TimerTask;

public final class NativeLayouter extends BaseVideoComponent implements InternalPlayerObserver.BufferingListener, InternalPlayerObserver.ContinuedListener, InternalPlayerObserver.StoppedListener, InternalPlayerObserver.ProgressListener, InternalPlayerObserver.ErrorListener, InternalPlayerObserver.PausedListener, InternalPlayerObserver.CompletedListener, InternalPlayerObserver.LoadedListener, InternalPlayerObserver.PreparedListener, ComponentEventObserver.TextureClickListener {
    /**
     * True from a revealing tap until the next hide; it decides whether the next tap shows the
     * bars or hides them.
     */
    private boolean shown = false;
    /**
     * Created on the first revealing tap and reused for later hide tasks; reset cancels it and
     * sets it back to null.
     */
    private Timer timer = null;
    /**
     * The pending automatic hide, kept so it can be cancelled; null when nothing is pending.
     */
    private TimerTask hideTask = null;
    /**
     * Delay in milliseconds from a revealing tap to the automatic hide.
     */
    private long hideDelay = 2000;

    public NativeLayouter(PlayerHost host) {
        super(host);
        // Tap registration happens at construction through the player core, while playback
        // callbacks are added later in registerListeners.
        player.getPlayerCore().addTextureClickListener(this);
    }

    @Override
    protected final void registerListeners() {
        // Base class registrations run first; this object is then added for each playback event it
        // reacts to.
        super.registerListeners();
        InternalPlayerObserver videoController = player.getVideoController();
        videoController.addLoadedListener(this);
        videoController.addBufferingListener(this);
        videoController.addPreparedListener(this);
        videoController.addPausedListener(this);
        videoController.addContinuedListener(this);
        videoController.addStoppedListener(this);
        videoController.addCompletedListener(this);
        videoController.addErrorListener(this);
    }

    @Override
    public final void onTextureClick(View textureView) {
        // Taps are ignored unless the presenter reports state 1.
        if (player.getVideoPresenter().getState() == 1) {
            // 首次点击后定时调用 onHideTimeout, 再次点击立即调用
            if (!shown) {
                if (timer == null) {
                    // The null test is repeated under the lock, so a thread that waited on it
                    // reuses the Timer another thread has just created.
                    synchronized (this) {
                        if (timer == null)
                            timer = new Timer();
                    }
                }
                // A fresh task is needed for every reveal because a TimerTask can be scheduled
                // only once. For example, a tap at t=0 hides the bars at t=2000 ms unless another
                // tap, a pause or a stop comes first.
                hideTask = new LayoutHideTask(this);
                timer.schedule(hideTask, hideDelay);
                shown = true;
                Logger.log("Player Layouter bottom");
                AdStateListener adStateListener = player.getAdStateListener();
                adStateListener.hideCoverImage();
                adStateListener.hideReplayButton();
                adStateListener.showTitle();
                adStateListener.showCloseButton();
                adStateListener.showTopBar();
                adStateListener.showBottomBar();
                adStateListener.showSeekBar();
                adStateListener.showFullScreenButton();
                adStateListener.refresh();
            } else {
                // A tap while the bars are shown hides them at once; onHideTimeout also cancels
                // the pending task so it does not fire later.
                onHideTimeout();
            }
        }
    }

    @Override
    public final void onPrepared(int what, int width, int height) {
        hideBackground();
        ErrorView errorView = player.getPlayerState().getErrorView();
        if (errorView != null)
            errorView.setMax(what);
        String stringForTime = ScreenUtils.formatTime(what);
        EndView endView = player.getPlayerState().getEndView();
        if (endView != null)
            endView.setText(stringForTime);
        onPrepared();
    }

    @Override
    public final void onPrepared() {
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideLoading();
        adStateListener.hideError();
        adStateListener.refresh();
    }

    @Override
    public final void onProgressChanged(int position) {
        ErrorView errorView = player.getPlayerState().getErrorView();
        if (errorView != null)
            errorView.setProgress(position);
        String stringForTime = ScreenUtils.formatTime(position);
        GestureView gesture = player.getPlayerState().getGesture();
        // The gesture label is updated on the UI thread through runOnUiThread; when the activity
        // is null, the update is skipped.
        if (gesture != null) {
            Activity activity = player.getActivity();
            if (activity != null)
                activity.runOnUiThread(new SetGestureTextTask(gesture, stringForTime));
        }
    }

    @Override
    @RequiresApi(api = 14)
    public final void onPaused(int position) {
        ComponentManager playerState = player.getPlayerState();
        VideoTextureView videoView = playerState.getVideoView();
        ProgressView progress = playerState.getProgress();
        // The progress view is shown only when both it and the texture view exist.
        if (videoView != null && progress != null)
            ContextHolder.post(new ShowProgressTask(videoView, progress));
        // Cancelling the task and clearing shown means the next tap after resuming starts a new
        // reveal-and-hide cycle.
        cancelHideTask();
        shown = false;
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.showPauseButton();
        adStateListener.hideReplayButton();
        adStateListener.hideError();
        adStateListener.refresh();
    }

    @Override
    public final void onBufferingUpdated() {
        player.getPlayerState().getErrorView();
    }

    @Override
    public final void onStopped(int position) {
        // Stop and completion end in the same state: the background task is posted, the timer task
        // is cleared, and hideLayout shows the replay button and cover image.
        showBackground();
        cancelHideTask();
        shown = false;
        hideLayout();
    }

    @Override
    public final void onLoaded() {
        hideBackground();
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideCoverImage();
        adStateListener.hideLoading();
        adStateListener.hideReplayButton();
        adStateListener.showTimeLabel();
        adStateListener.showSoundButton();
        adStateListener.refresh();
    }

    @Override
    public final void onCompleted(int position) {
        showBackground();
        SizeInfo playbackController = player.getPlayerOptions();
        PlayerEventListener viewListener = player.getPlayerEventListener();
        // The event listener is told that playback ended only in full screen.
        if (playbackController.isFullScreen())
            viewListener.onEnd();
        cancelHideTask();
        shown = false;
        hideLayout();
    }

    @Override
    public final void onError(int what) {
        // An error restores the background and cancels any pending hide, then shows the error
        // state without the bottom bar.
        showBackground();
        cancelHideTask();
        shown = false;
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideLoading();
        adStateListener.showError();
        adStateListener.hideBottomBar();
        adStateListener.refresh();
    }

    @Override
    public final void onPlayed(int position) {
        refreshControls();
        // Cover visibility follows full-screen mode: it is shown in full screen and hidden
        // otherwise.
        if (player.getPlayerOptions().isFullScreen())
            showCover();
        else
            hideCover();
        showLayout();
    }

    @Override
    public final void reset() {
        // The pending task is cancelled before the Timer. Timer is then set to null so a later tap
        // builds a new one, because a cancelled Timer rejects new schedules. purge drops cancelled
        // tasks from the queue before cancel ends the Timer's thread.
        cancelHideTask();
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
        super.reset();
        Logger.log("NativeLayouter has destroyed");
    }

    @Override
    public final void onContinued(int position) {
        refreshControls();
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideCoverImage();
        adStateListener.hideReplayButton();
        adStateListener.refresh();
    }

    @Override
    public final void refreshControls() {
        SizeInfo playbackController = player.getPlayerOptions();
        PlayerControl media = player.getVideoPresenter();
        // If either full screen or isSoundOn is true, showReplay deselects the lock toggle; if
        // both are false, hideReplay selects it.
        if (playbackController.isFullScreen() || media.isSoundOn())
            showReplay();
        else
            hideReplay();
    }

    @Override
    public final void showReplay() {
        // The selection change is posted through ContextHolder rather than applied inline; a
        // missing lock toggle skips it.
        ToggleButton tip = player.getPlayerState().getLock();
        if (tip != null)
            ContextHolder.post(new ResetSelectedTask(tip));
    }

    @Override
    public final void hideReplay() {
        ToggleButton tip = player.getPlayerState().getLock();
        if (tip != null)
            ContextHolder.post(new SetSelectedTask(tip));
    }

    @Override
    public final void showCover() {
        // Both cover helpers post a show or hide task for the pause view, and do nothing when that
        // view is null.
        PauseView pause = player.getPlayerState().getPause();
        if (pause != null)
            ContextHolder.post(new ShowPauseTask(pause));
    }

    @Override
    public final void hideCover() {
        PauseView pause = player.getPlayerState().getPause();
        if (pause != null)
            ContextHolder.post(new HidePauseTask(pause));
    }

    /**
     * Runs on the Timer's background thread when the task fires, or on the tapping thread for a
     * second tap. It hides the top and bottom bars, and showLayout then keeps the cover image and
     * replay button hidden and refreshes.
     */
    final void onHideTimeout() {
        cancelHideTask();
        shown = false;
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideTopBar();
        adStateListener.hideBottomBar();
        showLayout();
    }

    private void showLayout() {
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideCoverImage();
        adStateListener.hideReplayButton();
        adStateListener.refresh();
    }

    private void hideLayout() {
        // End-of-playback state: loading hidden, replay button and cover image visible.
        AdStateListener adStateListener = player.getAdStateListener();
        adStateListener.hideLoading();
        adStateListener.showReplayButton();
        adStateListener.showCoverImage();
        adStateListener.refresh();
    }

    private void showBackground() {
        // Both background helpers post a task holding the top bar's current drawable, and do
        // nothing if the top bar or its background is null.
        TopBarView topBar = player.getPlayerState().getTopBar();
        if (topBar != null) {
            Drawable drawable = topBar.getBackground();
            if (drawable != null)
                ContextHolder.post(new ShowBackgroundTask(drawable));
        }
    }

    private void hideBackground() {
        TopBarView topBar = player.getPlayerState().getTopBar();
        if (topBar != null) {
            Drawable background = topBar.getBackground();
            if (background != null)
                ContextHolder.post(new HideBackgroundTask(background));
        }
    }

    private void cancelHideTask() {
        // Cancelling stops only a task that has not yet run; clearing the field lets the next tap
        // schedule a new one.
        if (hideTask != null) {
            hideTask.cancel();
            hideTask = null;
        }
    }
}
