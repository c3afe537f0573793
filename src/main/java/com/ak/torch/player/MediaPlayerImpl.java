/*
 * Wraps an Android MediaPlayer in an integer state machine guarded by this object's monitor. play,
 * pause, stop, continuePlay and setSound only queue command tasks on TaskExecutor; those tasks
 * lock this object, inspect state and call the package-visible helpers here. MediaPlayer callbacks
 * move the state forward: 2 after prepareAsync, 3 in onPrepared, 4 once rendering starts, 8 on
 * completion. Failures go through resetOnError back to state 0, so the next play prepares again.
 * While playing, a Timer-driven ProgressTask reports the position, and destroy ends everything
 * with state -1.
 */
package com.ak.torch.player;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.thread.TaskExecutor;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public final class MediaPlayerImpl implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener {
    /**
     * Read without the lock by the public methods and the command tasks as an early exit; destroy
     * sets it under the lock.
     */
    boolean destroyed = false;
    private String dataSource = "";
    /**
     * Last known playback position in milliseconds. It is updated by pause, stop, destroy,
     * progress ticks and render start, and resumePlayback starts from it.
     */
    int savedPosition = 0;
    /**
     * Position the next startAt seeks to. prepare copies savedPosition into it only when coming
     * from state 0, and a successful start sets it back to 0.
     */
    private int seekPosition = 0;
    int duration = 0;
    /**
     * When true, onPrepared starts playback at once. prepare and a play request in state 2 set it;
     * pause or stop in state 2 clears it.
     */
    boolean startOnPrepare = false;
    /**
     * Starts at 1. At -1, handlePlayRequest refuses and resetOnError does nothing.
     */
    int state = 1;
    private Timer timer = new Timer();
    private TimerTask progressTask = null;
    /**
     * Milliseconds between ProgressTask runs.
     */
    private int progressInterval = 1000;
    int lastPosition = 0;
    /**
     * Set by onCompletion and cleared when a play attempt ends in state 4.
     */
    boolean completionPending = false;
    PlayerCallback listener;
    MediaPlayer mediaPlayer;

    public MediaPlayerImpl(PlayerCallback listener) {
        this.listener = listener;
        // mediaPlayer is always null at this point, so this object is registered as every listener
        // and all MediaPlayer events arrive in the overrides below.
        if (this.mediaPlayer == null) {
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setAudioStreamType(3);
            this.mediaPlayer.setOnPreparedListener(this);
            this.mediaPlayer.setOnVideoSizeChangedListener(this);
            this.mediaPlayer.setScreenOnWhilePlaying(true);
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setOnErrorListener(this);
            this.mediaPlayer.setOnInfoListener(this);
            this.mediaPlayer.setOnBufferingUpdateListener(this);
        }

    }

    /**
     * Only if the start succeeds is any running ProgressTask replaced with a new one, run at once
     * and then every progressInterval ms. On failure, startAt has already reset the player.
     */
    boolean startPlayback(int position) {
        if (!this.startAt(position)) {
            return false;
        } else {
            this.cancelProgressTask();
            ProgressTask task = new ProgressTask(this);
            this.progressTask = task;
            this.timer.schedule(task, 0L, (long) this.progressInterval);
            return true;
        }
    }

    /**
     * Returns the wrapped player to a configured but unprepared state: reset, then setDataSource
     * with the stored URL, ending in state 0. If the source cannot be set, the state becomes -1
     * and later calls return early.
     */
    void resetOnError(String msg) {
        synchronized (this) {
            if (this.state == -1) {
                return;
            }
            Logger.log("Player error,reset: " + msg);
            this.cancelProgressTask();
            try {
                this.mediaPlayer.reset();
            } catch (Throwable ignored) {
            }
            try {
                this.mediaPlayer.setDataSource(this.dataSource);
            } catch (Throwable e) {
                Logger.log("Player init failed: " + Log.getStackTraceString(e));
                this.state = -1;
                return;
            }

            this.state = 0;
        }
    }

    private boolean startAt(int position) {
        try {
            // seekTo comes before start so playback begins at position. Any exception from either
            // call resets the player and reports false.
            this.mediaPlayer.seekTo(position);
            this.mediaPlayer.start();
            Logger.log("Player started");
            if (this.seekPosition != 0) {
                this.seekPosition = 0;
            }

            return true;
        } catch (Throwable e) {
            this.resetOnError(Log.getStackTraceString(e));
            return false;
        }
    }

    /**
     * Entry point for PlayCommand and for onPrepared's auto-start. States 1, 0 and 7 need
     * preparing first. State 2 only records that playback should start once prepared. States 3, 4,
     * 6, 8 and 9 start directly from seekPosition. Returns -1 when the request was deferred or
     * refused, otherwise the resulting state; startPlayback does not set 4 itself, so a start from
     * 3 returns 3 until rendering begins.
     */
    final int handlePlayRequest(Object data) {
        synchronized (this) {
            switch (state) {
                case 1:
                case  0:
                case  7:
                    if (null != data && data instanceof Boolean) {
                        setSound((Boolean) data);
                    }
                    prepare();
                    break;
                case  2:
                    this.startOnPrepare = true;
                    return -1;
                case  3:
                case  4:
                case  6:
                case  8:
                case  9:
                    if (null != data && data instanceof Boolean) {
                        setSound((Boolean) data);
                    }
                    startPlayback(seekPosition);
                    break;
                default:
                    return -1;
            }
            return state;
        }
    }

    private int prepare() {
        synchronized (this) {
            // State 0 falls through into the 1/7 branch after copying savedPosition, so a player
            // reset by an error resumes where it was. For example, an error at 12000 ms leaves
            // savedPosition at 12000, prepare sets seekPosition to 12000, and onPrepared's
            // auto-start seeks there. State 7 is accepted because a stopped Android MediaPlayer
            // must be prepared again before start.
            switch (this.state) {
                case 0:
                    this.seekPosition = this.savedPosition;
                case  1:
                case  7:
                    break;
                default:
                    return -1;
            }
            try {
                this.mediaPlayer.prepareAsync();
                Logger.log("Player prepared Async");
            } catch (Throwable e) {
                this.resetOnError(Log.getStackTraceString(e));
                return state;
            }

            // Auto-start is always armed, so a successful prepare is followed by playback unless a
            // pause or stop in state 2 clears the flag.
            this.startOnPrepare = true;
            this.state = 2;
            return state;
        }
    }

    /**
     * The field keeps the cancelled task; startPlayback replaces it with the next one.
     */
    final void cancelProgressTask() {
        if (this.progressTask != null) {
            this.progressTask.cancel();
        }
    }

    // resumes from the saved position; only called from a paused or stopped state
    static void resumePlayback(MediaPlayerImpl player) {
        // ContinueCommand calls this while holding the player lock. The state moves to 4, and
        // onResume is reported, only when the start succeeded.
        if (player.startPlayback(player.savedPosition)) {
            player.state = 4;
            player.listener.onResume(player.savedPosition);
        }
    }

    public final void pause() {
        if (this.destroyed) {
            return;
        }
        // Returns immediately; the pause runs later on the executor thread, which checks the
        // destroyed flag again.
        TaskExecutor.getInstance().execute(new PauseCommand(this, "player_imp_pause"));
    }

    public final void play(Object data) {
        if (this.destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new PlayCommand(this, "player_imp_play", data));
    }

    public final void setSound(boolean enable) {
        if (this.destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new SoundCommand(this, "player_imp_set_sound", enable));
    }

    /**
     * Stores the URL for resetOnError, which reapplies it through the String overload. Only
     * IOException is caught here, and false means the player did not accept the source.
     */
    public final boolean setDataSource(String url) {
        this.dataSource = url;
        try {
            mediaPlayer.setDataSource(ContextHolder.getContext(), Uri.parse(url));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public final void stop() {
        if (this.destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new StopCommand(this, "player_imp_stop"));
    }

    public final void continuePlay(Object data) {
        Logger.log("continuePlay");
        if (this.destroyed) {
            return;
        }
        TaskExecutor.getInstance().execute(new ContinueCommand(this, "player_imp_continue", data));
    }

    /**
     * A second call returns at once. The timer is cancelled and dropped, the position is saved
     * before stopping, and the player is released. Failures of stop or release are swallowed, so
     * the state still ends at -1.
     */
    public final void destroy() {
        synchronized (this) {
            if (this.destroyed) {
                return;
            }
            this.destroyed = true;
            this.timer.cancel();
            this.timer.purge();
            this.timer = null;
            if (this.progressTask != null) {
                this.progressTask.cancel();
                this.progressTask = null;
            }

            try {
                this.savedPosition = this.mediaPlayer.getCurrentPosition();
                this.mediaPlayer.stop();
            } catch (Throwable ignored) {
            }
            try {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            } catch (Throwable ignored) {
            }

            this.state = -1;
            Logger.log("Player has destroyed");
        }
    }

    public final int getState() {
        synchronized (this) {
            return this.state;
        }
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {
        if (this.destroyed) {
            return;
        }
        this.listener.onBufferingUpdate(i);
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        // The listener is told of completion before the lock is taken, even if the player was
        // destroyed in the meantime.
        this.listener.onComplete(mediaPlayer.getCurrentPosition());
        synchronized (this) {
            if (this.destroyed) {
                return;
            }
            this.cancelProgressTask();
            // State 8 lets a later play request start again directly from seekPosition.
            this.state = 8;
        }

        if (this.completionPending) {
            return;
        }
        this.completionPending = true;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.listener.onError(what);
        if (this.destroyed) {
            return true;
        }
        String msg = "onError what: " + what + " extra: " + extra;
        this.resetOnError(msg);
        return true;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        // Code 701 does nothing. Code 3 is acted on only in state 3, where playback was started
        // after preparing: the state moves to 4 and the render is reported with the current
        // position and duration.
        if (what == 701) {
        } else if (what == 3) {
            if (this.state == 3) {
                this.state = 4;
                this.savedPosition = mediaPlayer.getCurrentPosition();
                this.listener.onRendered(this.savedPosition, mediaPlayer.getDuration());
            }
        } else {
            Logger.log("onInfo ——> what：" + what);
        }

        return false;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        Logger.log("Player has prepared,width: " + mediaPlayer.getVideoWidth() + " height: " + mediaPlayer.getVideoHeight());
        boolean status;
        synchronized (this) {
            if (this.destroyed) {
                return;
            }
            if (this.state != 2) {
                status = false;
            } else {
                this.duration = mediaPlayer.getDuration();
                this.state = 3;
                if (this.startOnPrepare) {
                    this.startOnPrepare = false;
                    this.handlePlayRequest(null);

                }
                status = this.state == 4;
            }
        }

        if (status) {
            this.completionPending = false;
        }
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {
        this.listener.onVideoSizeChanged(i, i1);
    }
}
