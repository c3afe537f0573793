/*
 * Relays UI events (clicks, touches, key presses, SurfaceTexture changes and a landing-page
 * finish) from whoever detects them to any number of subscribers. For each of eighteen event kinds
 * it keeps its own list, an add method that appends to it, and a dispatch method that logs the
 * event and calls every listener in that list in the order they were added. Subscribers to one
 * kind never receive another kind. destroy empties every list without nulling it, so the observer
 * can be reused. No list is synchronized, so add, dispatch and destroy must stay on one thread or
 * be locked by the caller.
 */
package com.ak.torch.videoplayer.callback;

import android.graphics.SurfaceTexture;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

public final class ComponentEventObserver {
    /**
     * Each list stays null until its first add call; each dispatch method still logs, then treats
     * a null list like an empty one and returns.
     */
    private List<CoverClickListener> coverClickListeners = null;
    private List<TextureTouchListener> textureTouchListeners = null;
    private List<TextureClickListener> textureClickListeners = null;
    private List<FailClickListener> failClickListeners = null;
    private List<FullRestoreListener> fullRestoreListeners = null;
    private List<MoreTouchListener> moreTouchListeners = null;
    private List<MoreClickListener> moreClickListeners = null;
    private List<MoreCenterTouchListener> moreCenterTouchListeners = null;
    /**
     * Fed by addMoreCenterListener and read only by dispatchMoreCenterClick.
     */
    private List<MoreCenterListener> moreCenterClickListeners = null;
    private List<PlayListener> playListeners = null;
    private List<PauseListener> pauseListeners = null;
    private List<ReplayListener> replayListeners = null;
    private List<SkipListener> skipListeners = null;
    private List<VocalMuteListener> vocalMuteListeners = null;
    /**
     * Gets the surface with its width and height when dispatchSurfaceTextureAvailable runs.
     * Destruction goes to the separate list below, so a subscriber that wants both events must
     * register twice.
     */
    private List<SurfaceTextureListener> surfaceTextureListeners = null;
    /**
     * dispatchSurfaceTextureDestroyed reads only this list, never surfaceTextureListeners.
     */
    private List<SurfaceTextureDestroyListener> surfaceTextureDestroyListeners = null;
    /**
     * Filled by addLandingPageListener and read only by dispatchLandingPageFinished.
     */
    private List<LandingPageListener> landingPageListeners = null;
    private List<KeyListener> keyListeners = null;

    /**
     * Every add method follows this pattern: create the list on first use, then append. Because
     * there is no duplicate or null check, the same listener added twice is called twice per
     * event, and a null entry throws NullPointerException when its event is dispatched.
     */
    public final void addCoverClickListener(CoverClickListener listener) {

        if (null == coverClickListeners) {

            coverClickListeners = new ArrayList<>();
        }

        coverClickListeners.add(listener);
    }

    public final void addFailClickListener(FailClickListener listener) {

        if (null == failClickListeners) {

            failClickListeners = new ArrayList<>();
        }

        failClickListeners.add(listener);
    }

    public final void addFullRestoreListener(FullRestoreListener listener) {

        if (null == fullRestoreListeners) {

            fullRestoreListeners = new ArrayList<>();
        }

        fullRestoreListeners.add(listener);
    }

    /**
     * Key listeners get every KeyEvent passed to dispatchKey; nothing here filters by key code or
     * action.
     */
    public final void addKeyListener(KeyListener listener) {

        if (null == keyListeners) {

            keyListeners = new ArrayList<>();
        }

        keyListeners.add(listener);
    }

    public final void addLandingPageListener(LandingPageListener listener) {

        if (null == landingPageListeners) {

            landingPageListeners = new ArrayList<>();
        }

        landingPageListeners.add(listener);
    }

    /**
     * Stores into moreCenterClickListeners, the list that dispatchMoreCenterClick walks.
     */
    public final void addMoreCenterListener(MoreCenterListener listener) {

        if (null == moreCenterClickListeners) {

            moreCenterClickListeners = new ArrayList<>();
        }

        moreCenterClickListeners.add(listener);
    }

    /**
     * MoreCenter touch events go to their own list, apart from the moreTouchListeners filled by
     * addMoreTouchListener.
     */
    public final void addMoreCenterTouchListener(MoreCenterTouchListener listener) {

        if (null == moreCenterTouchListeners) {

            moreCenterTouchListeners = new ArrayList<>();
        }

        moreCenterTouchListeners.add(listener);
    }

    public final void addMoreClickListener(MoreClickListener listener) {

        if (null == moreClickListeners) {

            moreClickListeners = new ArrayList<>();
        }

        moreClickListeners.add(listener);
    }

    public final void addMoreTouchListener(MoreTouchListener listener) {

        if (null == moreTouchListeners) {

            moreTouchListeners = new ArrayList<>();
        }

        moreTouchListeners.add(listener);
    }

    public final void addPauseListener(PauseListener listener) {

        if (null == pauseListeners) {

            pauseListeners = new ArrayList<>();
        }

        pauseListeners.add(listener);
    }

    public final void addPlayListener(PlayListener listener) {

        if (null == playListeners) {

            playListeners = new ArrayList<>();
        }

        playListeners.add(listener);
    }

    public final void addReplayListener(ReplayListener listener) {

        if (null == replayListeners) {

            replayListeners = new ArrayList<>();
        }

        replayListeners.add(listener);
    }

    public final void addSkipListener(SkipListener listener) {

        if (null == skipListeners) {

            skipListeners = new ArrayList<>();
        }

        skipListeners.add(listener);
    }

    /**
     * Only for destruction; availability listeners are added through addSurfaceTextureListener.
     */
    public final void addSurfaceTextureDestroyListener(SurfaceTextureDestroyListener listener) {

        if (null == surfaceTextureDestroyListeners) {

            surfaceTextureDestroyListeners = new ArrayList<>();
        }

        surfaceTextureDestroyListeners.add(listener);
    }

    public final void addTextureClickListener(TextureClickListener listener) {

        if (null == textureClickListeners) {

            textureClickListeners = new ArrayList<>();
        }

        textureClickListeners.add(listener);
    }

    public final void addTextureTouchListener(TextureTouchListener listener) {

        if (null == textureTouchListeners) {

            textureTouchListeners = new ArrayList<>();
        }

        textureTouchListeners.add(listener);
    }

    public final void addVocalMuteListener(VocalMuteListener listener) {

        if (null == vocalMuteListeners) {

            vocalMuteListeners = new ArrayList<>();
        }

        vocalMuteListeners.add(listener);
    }

    /**
     * Listeners added here get the SurfaceTexture and its size.
     */
    public final void addSurfaceTextureListener(SurfaceTextureListener listener) {

        if (null == surfaceTextureListeners) {

            surfaceTextureListeners = new ArrayList<>();
        }

        surfaceTextureListeners.add(listener);
    }

    /**
     * Every dispatch method logs first, so the event appears in the log even with no listeners.
     * The for-each loop uses the list's iterator, so adding to or clearing the same list from
     * inside a listener throws ConcurrentModificationException. An exception thrown by one
     * listener also skips the listeners after it.
     */
    public final void dispatchCoverClick() {

        Logger.log("Compnent event callback onCoverClick");

        if (null != coverClickListeners && coverClickListeners.size() > 0) {

            for (CoverClickListener coverClickListener : coverClickListeners) {

                coverClickListener.onCoverClick();
            }
        }

    }

    public final void dispatchFailClick() {

        Logger.log("Compnent event callback onFailClick");

        if (null != failClickListeners && failClickListeners.size() > 0) {

            // Despite the loop variable's name, this walks failClickListeners and calls
            // onFailClick.
            for (FailClickListener coverClickListener : failClickListeners) {

                coverClickListener.onFailClick();
            }
        }

    }

    /**
     * The same View reference is handed to every restore listener in turn.
     */
    public final void dispatchFullRestoreClick(View view) {

        Logger.log("Compnent event callback onFull_restoreClick");

        if (null != fullRestoreListeners && fullRestoreListeners.size() > 0) {

            for (FullRestoreListener restoreListener : fullRestoreListeners) {

                restoreListener.onFullRestoreClick(view);
            }
        }

    }

    /**
     * The listeners return void, so this observer cannot report whether any of them consumed the
     * key.
     */
    public final void dispatchKey(KeyEvent event) {

        Logger.log("Compnent event callback onKey");

        if (null != keyListeners && keyListeners.size() > 0) {

            for (KeyListener keyListener : keyListeners) {

                keyListener.onKey(event);
            }
        }

    }

    /**
     * Carries no arguments; listeners learn only that the dispatch happened.
     */
    public final void dispatchLandingPageFinished() {

        Logger.log("Compnent event callback onLandingPageFinished");

        if (null != landingPageListeners && landingPageListeners.size() > 0) {

            for (LandingPageListener landingPageListener : landingPageListeners) {

                landingPageListener.onLandingPageFinished();
            }
        }

    }

    /**
     * Reads moreCenterClickListeners, the list filled by addMoreCenterListener.
     */
    public final void dispatchMoreCenterClick(View view) {

        Logger.log("Compnent event callback onMoreCenterClick");

        if (null != moreCenterClickListeners && moreCenterClickListeners.size() > 0) {

            for (MoreCenterListener moreCenterListener : moreCenterClickListeners) {

                moreCenterListener.onMoreCenterClick(view);
            }
        }

    }

    public final void dispatchMoreCenterTouch(MotionEvent event) {

        Logger.log("Compnent event callback onMoreCenterTouch");

        if (null != moreCenterTouchListeners && moreCenterTouchListeners.size() > 0) {

            for (MoreCenterTouchListener centerTouchListener : moreCenterTouchListeners) {

                centerTouchListener.onMoreCenterTouch(event);
            }
        }

    }

    public final void dispatchMoreClick(View view) {

        Logger.log("Compnent event callback onMoreClick");

        if (null != moreClickListeners && moreClickListeners.size() > 0) {

            for (MoreClickListener moreClickListener : moreClickListeners) {

                moreClickListener.onMoreClick(view);
            }
        }

    }

    /**
     * Touch and click for the More kind use separate lists, so a listener that wants both must
     * implement and add both interfaces.
     */
    public final void dispatchMoreTouch(MotionEvent event) {

        Logger.log("Compnent event callback onMoreTouch");

        if (null != moreTouchListeners && moreTouchListeners.size() > 0) {

            for (MoreTouchListener moreTouchListener : moreTouchListeners) {

                moreTouchListener.onMoreTouch(event);
            }
        }

    }

    /**
     * Play, pause, replay and skip dispatches carry no argument. They only signal that the control
     * fired; nothing here tracks whether playback is running.
     */
    public final void dispatchPauseClick() {

        Logger.log("Compnent event callback onPauseClick");

        if (null != pauseListeners && pauseListeners.size() > 0) {

            for (PauseListener pauseListener : pauseListeners) {

                pauseListener.onPauseClick();
            }
        }

    }

    public final void dispatchPlayClick() {

        Logger.log("Compnent event callback onPlayClick");

        if (null != playListeners && playListeners.size() > 0) {

            for (PlayListener playListener : playListeners) {

                playListener.onPlayClick();
            }
        }

    }

    public final void dispatchReplayClick() {

        Logger.log("Compnent event callback onReplayClick");

        if (null != replayListeners && replayListeners.size() > 0) {

            for (ReplayListener replayListener : replayListeners) {

                replayListener.onReplayClick();
            }
        }

    }

    public final void dispatchSkipClick() {

        Logger.log("Compnent event callback onSkipClick");

        if (null != skipListeners && skipListeners.size() > 0) {

            for (SkipListener skipListener : skipListeners) {

                skipListener.onSkipClick();
            }
        }

    }

    /**
     * The surface, width and height are forwarded as received, with no range check.
     */
    public final void dispatchSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {

        Logger.log("Compnent event callback onSurfaceTextureAvailable");

        if (null != surfaceTextureListeners && surfaceTextureListeners.size() > 0) {

            for (SurfaceTextureListener textureListener : surfaceTextureListeners) {

                textureListener.onSurfaceTextureAvailable(surfaceTexture, width, height);
            }
        }

    }

    public final void dispatchSurfaceTextureDestroyed() {

        Logger.log("Compnent event callback onSurfaceTextureDestroyed");

        if (null != surfaceTextureDestroyListeners && surfaceTextureDestroyListeners.size() > 0) {

            for (SurfaceTextureDestroyListener destroyListener : surfaceTextureDestroyListeners) {

                destroyListener.onSurfaceTextureDestroyed();
            }
        }

    }

    /**
     * Each texture-click listener receives the same View reference.
     */
    public final void dispatchTextureClick(View view) {

        Logger.log("Compnent event callback onTextureClick");

        if (null != textureClickListeners && textureClickListeners.size() > 0) {

            for (TextureClickListener clickListener : textureClickListeners) {

                clickListener.onTextureClick(view);
            }
        }

    }

    /**
     * All listeners share one MotionEvent object, so a listener that changes it, for example with
     * offsetLocation, changes what later listeners see.
     */
    public final void dispatchTextureTouch(MotionEvent event) {

        Logger.log("Compnent event callback onTextureTouch");

        if (null != textureTouchListeners && textureTouchListeners.size() > 0) {

            for (TextureTouchListener textureTouchListener : textureTouchListeners) {

                textureTouchListener.onTextureTouch(event);
            }
        }

    }

    /**
     * The View passed in reaches each listener unchanged; the mute state itself is not tracked
     * here.
     */
    public final void dispatchVocalMuteClick(View view) {

        Logger.log("Compnent event callback onVocal_muteClick");

        if (null != vocalMuteListeners && vocalMuteListeners.size() > 0) {

            for (VocalMuteListener vocalMuteListener : vocalMuteListeners) {

                vocalMuteListener.onVocalMuteClick(view);
            }
        }

    }

    /**
     * Clears each of the eighteen lists in place rather than nulling it. Later add calls therefore
     * append to the same list objects, and dispatch works again. Calling this from inside a
     * listener during a dispatch makes that dispatch loop throw ConcurrentModificationException.
     */
    public final void destroy() {

        if (null != coverClickListeners) {

            coverClickListeners.clear();
        }

        if (null != textureTouchListeners) {

            textureTouchListeners.clear();
        }

        if (null != textureClickListeners) {

            textureClickListeners.clear();
        }

        if (null != failClickListeners) {

            failClickListeners.clear();
        }

        if (null != fullRestoreListeners) {

            fullRestoreListeners.clear();
        }

        if (null != moreTouchListeners) {

            moreTouchListeners.clear();
        }

        if (null != moreClickListeners) {

            moreClickListeners.clear();
        }

        if (null != moreCenterTouchListeners) {

            moreCenterTouchListeners.clear();
        }

        if (null != moreCenterClickListeners) {

            moreCenterClickListeners.clear();
        }

        if (null != playListeners) {

            playListeners.clear();
        }

        if (null != pauseListeners) {

            pauseListeners.clear();
        }

        if (null != replayListeners) {

            replayListeners.clear();
        }

        if (null != skipListeners) {

            skipListeners.clear();
        }

        if (null != vocalMuteListeners) {

            vocalMuteListeners.clear();
        }

        if (null != surfaceTextureListeners) {

            surfaceTextureListeners.clear();
        }

        if (null != surfaceTextureDestroyListeners) {

            surfaceTextureDestroyListeners.clear();
        }

        if (null != keyListeners) {

            keyListeners.clear();
        }

        if (null != landingPageListeners) {

            landingPageListeners.clear();
        }

        // Logged after all lists are empty, so the log line marks completion.
        Logger.log("CompnentEventObserver has destroyed");
    }

    /**
     * Each nested interface has one method and pairs with one dispatch method. Zero-argument ones
     * only signal the event; others receive the View, MotionEvent, KeyEvent or surface values the
     * dispatcher was given.
     */
    public interface CoverClickListener {

        void onCoverClick();
    }

    public interface TextureTouchListener {

        void onTextureTouch(MotionEvent event);
    }

    public interface TextureClickListener {

        void onTextureClick(View view);
    }

    public interface FailClickListener {

        void onFailClick();
    }


    /**
     * Receives the View that was given to dispatchFullRestoreClick.
     */
    public interface FullRestoreListener {

        void onFullRestoreClick(View view);
    }

    public interface MoreTouchListener {

        void onMoreTouch(MotionEvent event);
    }

    public interface MoreClickListener {

        void onMoreClick(View view);
    }

    public interface MoreCenterTouchListener {

        void onMoreCenterTouch(MotionEvent event);
    }

    /**
     * Click counterpart of MoreCenterTouchListener; instances are stored in
     * moreCenterClickListeners.
     */
    public interface MoreCenterListener {

        void onMoreCenterClick(View view);
    }

    public interface PlayListener {

        void onPlayClick();
    }

    public interface PauseListener {

        void onPauseClick();
    }

    public interface ReplayListener {

        void onReplayClick();
    }

    public interface SkipListener {

        void onSkipClick();
    }

    public interface VocalMuteListener {

        void onVocalMuteClick(View view);
    }

    /**
     * Kept separate from SurfaceTextureListener, so availability and destruction are registered
     * independently.
     */
    public interface SurfaceTextureDestroyListener {

        void onSurfaceTextureDestroyed();
    }

    public interface SurfaceTextureListener {

        void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height);
    }

    /**
     * Unlike View.OnKeyListener, onKey here gets only the KeyEvent, with no View or key code, and
     * returns nothing.
     */
    public interface KeyListener {

        void onKey(KeyEvent event);
    }

    /**
     * Takes no arguments; it fires once per dispatchLandingPageFinished call.
     */
    public interface LandingPageListener {

        void onLandingPageFinished();
    }
}
