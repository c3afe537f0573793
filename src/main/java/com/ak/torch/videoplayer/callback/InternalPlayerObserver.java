/*
 * Relays playback state changes to subscribers. For each of eleven states it keeps a list, an add
 * method that appends to it, and a dispatch method that logs and then calls every listener in the
 * order they were added, passing on any int values unchanged. The class holds no state apart from
 * these lists, so it does not enforce any order of events, such as prepared before played. destroy
 * empties every list without nulling it, after which new listeners can be added. The lists are
 * unsynchronized, so add, dispatch and destroy must not run concurrently.
 */
package com.ak.torch.videoplayer.callback;

import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class InternalPlayerObserver {
    /**
     * Each list stays null until its first add; each dispatch method logs, then skips a null or
     * empty list.
     */
    private List<LoadedListener> loadedListeners = null;
    private List<BufferingListener> bufferingListeners = null;
    private List<PreparedListener> preparedListeners = null;
    private List<PlayedListener> playedListeners = null;
    private List<ProgressListener> progressListeners = null;
    private List<PausedListener> pausedListeners = null;
    private List<ContinuedListener> continuedListeners = null;
    private List<StoppedListener> stoppedListeners = null;
    private List<CompletedListener> completedListeners = null;
    private List<DestroyedListener> destroyedListeners = null;
    private List<ErrorListener> errorListeners = null;

    /**
     * Every add method here follows this pattern: create the list on first use, then append with
     * no duplicate or null check. A listener registered twice is called twice per event, and a
     * null entry throws NullPointerException on dispatch.
     */
    public final void addLoadedListener(LoadedListener listener) {

        if (null == loadedListeners) {

            loadedListeners = new ArrayList<>();
        }

        loadedListeners.add(listener);
    }

    public final void addBufferingListener(BufferingListener listener) {

        if (null == bufferingListeners) {

            bufferingListeners = new ArrayList<>();
        }

        bufferingListeners.add(listener);
    }

    public final void addPreparedListener(PreparedListener listener) {

        if (null == preparedListeners) {

            preparedListeners = new ArrayList<>();
        }

        preparedListeners.add(listener);
    }

    public final void addPlayedListener(PlayedListener listener) {

        if (null == playedListeners) {

            playedListeners = new ArrayList<>();
        }

        playedListeners.add(listener);
    }

    public final void addProgressListener(ProgressListener listener) {

        if (null == progressListeners) {

            progressListeners = new ArrayList<>();
        }

        progressListeners.add(listener);
    }

    public final void addPausedListener(PausedListener listener) {

        if (null == pausedListeners) {

            pausedListeners = new ArrayList<>();
        }

        pausedListeners.add(listener);
    }

    public final void addContinuedListener(ContinuedListener listener) {

        if (null == continuedListeners) {

            continuedListeners = new ArrayList<>();
        }

        continuedListeners.add(listener);
    }

    public final void addStoppedListener(StoppedListener listener) {

        if (null == stoppedListeners) {

            stoppedListeners = new ArrayList<>();
        }

        stoppedListeners.add(listener);
    }

    public final void addCompletedListener(CompletedListener listener) {

        if (null == completedListeners) {

            completedListeners = new ArrayList<>();
        }

        completedListeners.add(listener);
    }

    public final void addDestroyedListener(DestroyedListener listener) {

        if (null == destroyedListeners) {

            destroyedListeners = new ArrayList<>();
        }

        destroyedListeners.add(listener);
    }

    public final void addErrorListener(ErrorListener listener) {

        if (null == errorListeners) {

            errorListeners = new ArrayList<>();
        }

        errorListeners.add(listener);
    }

    /**
     * Each dispatch method logs before checking for listeners. A listener that throws skips the
     * ones after it, and adding to or clearing this list from inside a listener throws
     * ConcurrentModificationException.
     */
    public final void dispatchLoaded() {

        Logger.log("Player callback loaded");

        if (null != loadedListeners && loadedListeners.size() > 0) {

            for (LoadedListener loadedListener : loadedListeners) {

                loadedListener.onLoaded();
            }
        }

    }

    /**
     * The buffering value appears only in the log line. onBufferingUpdated takes no argument, so
     * listeners receive no value.
     */
    public final void dispatchBufferingUpdated(int buffering) {

        Logger.log("Player callback buffering updated " + buffering);

        if (null != bufferingListeners && bufferingListeners.size() > 0) {

            for (BufferingListener bufferingListener : bufferingListeners) {

                bufferingListener.onBufferingUpdated();
            }
        }

    }

    /**
     * Forwards the three ints in the same order with no check; dispatchPrepared(15000, 1280, 720)
     * reaches each listener as onPrepared(15000, 1280, 720).
     */
    public final void dispatchPrepared(int duration, int width, int height) {

        Logger.log("Player callback prepared duration: " + duration + " width: " + width + " height: " + height);

        if (null != preparedListeners && preparedListeners.size() > 0) {

            for (PreparedListener preparedListener : preparedListeners) {

                preparedListener.onPrepared(duration, width, height);
            }
        }

    }

    /**
     * Unlike the other dispatch methods that take an int, this log line omits the value, though
     * listeners still get it.
     */
    public final void dispatchPlayed(int played) {

        Logger.log("Player callback played");

        if (null != playedListeners && playedListeners.size() > 0) {

            for (PlayedListener playedListener : playedListeners) {

                playedListener.onPlayed(played);
            }
        }

    }

    /**
     * Every progress update is logged with its value, then passed to each listener unchanged.
     */
    public final void dispatchProgressChanged(int progress) {

        Logger.log("Player callback progress changed " + progress);

        if (null != progressListeners && progressListeners.size() > 0) {

            for (ProgressListener progressListener : progressListeners) {

                progressListener.onProgressChanged(progress);
            }
        }

    }

    /**
     * Paused, continued, stopped, completed and destroyed each pass one int straight through;
     * their interfaces name it time.
     */
    public final void dispatchPaused(int paused) {

        Logger.log("Player callback paused " + paused);

        if (null != pausedListeners && pausedListeners.size() > 0) {

            for (PausedListener pausedListener : pausedListeners) {

                pausedListener.onPaused(paused);
            }
        }

    }

    public final void dispatchContinued(int continued) {

        Logger.log("Player callback continued " + continued);

        if (null != continuedListeners && continuedListeners.size() > 0) {

            for (ContinuedListener continuedListener : continuedListeners) {

                continuedListener.onContinued(continued);
            }
        }

    }

    public final void dispatchStopped(int stopped) {

        Logger.log("Player callback stopped " + stopped);

        if (null != stoppedListeners && stoppedListeners.size() > 0) {

            for (StoppedListener stoppedListener : stoppedListeners) {

                stoppedListener.onStopped(stopped);
            }
        }

    }

    public final void dispatchCompleted(int completed) {

        Logger.log("Player callback completed " + completed);

        if (null != completedListeners && completedListeners.size() > 0) {

            for (CompletedListener completedListener : completedListeners) {

                completedListener.onCompleted(completed);
            }
        }

    }

    public final void dispatchDestroyed(int destroyed) {

        Logger.log("Player callback destroyed " + destroyed);

        if (null != destroyedListeners && destroyedListeners.size() > 0) {

            for (DestroyedListener destroyedListener : destroyedListeners) {

                destroyedListener.onDestroyed(destroyed);
            }
        }

    }

    /**
     * The error code is passed through as received; this class gives it no meaning.
     */
    public final void dispatchError(int error) {

        Logger.log("Player callback error " + error);

        if (null != errorListeners && errorListeners.size() > 0) {

            for (ErrorListener errorListener : errorListeners) {

                errorListener.onError(error);
            }
        }

    }

    /**
     * Clears in place, so a dispatchDestroyed call after this finds empty lists. Listeners that
     * need the destroyed event must therefore be dispatched to before destroy runs.
     */
    public final void destroy() {

        if (null != loadedListeners) {

            loadedListeners.clear();
        }

        if (null != bufferingListeners) {

            bufferingListeners.clear();
        }

        if (null != preparedListeners) {

            preparedListeners.clear();
        }

        if (null != playedListeners) {

            playedListeners.clear();
        }

        if (null != progressListeners) {

            progressListeners.clear();
        }

        if (null != pausedListeners) {

            pausedListeners.clear();
        }

        if (null != continuedListeners) {

            continuedListeners.clear();
        }

        if (null != stoppedListeners) {

            stoppedListeners.clear();
        }

        if (null != completedListeners) {

            completedListeners.clear();
        }

        if (null != destroyedListeners) {

            destroyedListeners.clear();
        }

        if (null != errorListeners) {

            errorListeners.clear();
        }

        // Logged only after all eleven lists are emptied.
        Logger.log("InternalPlayerObserver has destroyed");
    }

    /**
     * Each interface pairs with one dispatch method. Every interface except LoadedListener and
     * BufferingListener receives int values.
     */
    public interface LoadedListener {

        void onLoaded();
    }

    public interface BufferingListener {

        void onBufferingUpdated();
    }

    public interface PreparedListener {

        void onPrepared(int duration, int width, int height);
    }

    public interface PlayedListener {

        /**
         * Named time here, but it carries whatever int was given to dispatchPlayed.
         */
        void onPlayed(int time);
    }

    public interface ProgressListener {

        void onProgressChanged(int progress);
    }

    public interface PausedListener {

        void onPaused(int time);
    }

    public interface ContinuedListener {

        void onContinued(int time);
    }

    public interface StoppedListener {

        void onStopped(int time);
    }

    public interface CompletedListener {

        void onCompleted(int time);
    }

    public interface DestroyedListener {

        void onDestroyed(int time);
    }

    public interface ErrorListener {

        void onError(int error);
    }
}
