/*
 * Application-wide lifecycle listener for one VideoPlayerView. It reacts only to the Activity that
 * is the view's context and passes resume, pause and destroy to VideoPlayerView's static helpers.
 * The other lifecycle events are ignored.
 */
package com.ak.torch.player;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Makes the player follow the Activity that holds the view: paused with it, resumed with it, and
 * unhooked when it is destroyed.
 */
final class PlayerLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final VideoPlayerView view;

    PlayerLifecycleCallbacks(VideoPlayerView view) {
        this.view = view;
    }

    private boolean isHost(Activity activity) {
        // Compares by identity, so only a view whose context is that Activity object itself
        // matches; events from other Activities pass through.
        return view.getContext() == activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (isHost(activity)) {
            VideoPlayerView.resumeIfPaused(view);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (isHost(activity)) {
            VideoPlayerView.pauseIfPlaying(view);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (isHost(activity)) {
            // The destroy event hands over the Activity so the helper can unhook this listener.
            VideoPlayerView.unregisterLifecycleCallbacks(view, activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
