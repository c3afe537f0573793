/*
 * Bridge object that owns one NativePlayer for an ad, and invoke returns the view, binds an event
 * bridge or destroys it by method number. The proxy registers for the application's Activity
 * lifecycle and passes only its own Activity's events to an ActivityObserver. The
 * ActivityCallbacks added to that observer pause and resume the video and tear everything down
 * when the Activity goes away. destroy clears the Activity field, which also stops any further
 * forwarding.
 */
package com.ak.torch.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.videoplayer.callback.ActivityObserver;
import com.ak.torch.videoplayer.nativeplayer.NativePlayer;
import com.ak.torch.videoplayer.player.PlayerControl;

import org.json.JSONObject;

/**
 * The video player as the host gets it from bridge 103004: it builds the player view for the ad,
 * hands it out through invoke, and makes it follow its Activity (paused and resumed with it,
 * destroyed with it). The ad data's extra is not used by the player.
 */
public final class PlayerProxy implements BridgeObject, Application.ActivityLifecycleCallbacks {
    // invoke: 获取播放器视图
    public static final int METHOD_GET_VIEW = 1;
    // invoke: 绑定事件桥接, args[0] 为 BridgeObject
    public static final int METHOD_BIND_BRIDGE = 2;
    // invoke: 销毁播放器
    public static final int METHOD_DESTROY = 3;

    private Activity activity = null;
    private NativePlayer player = null;
    private final ActivityObserver observer = new ActivityObserver();
    /**
     * Set only when ActivityCallbacks paused the video itself, so a video paused some other way is
     * not resumed.
     */
    private boolean pausedWithActivity = false;

    public PlayerProxy(Activity activity, NativeAdapter adapter, boolean isNoJar, JSONObject extra) {
        this.activity = activity;
        player = new NativePlayer(activity, adapter, isNoJar);
        observer.addCallback(new ActivityCallbacks());
        // Registered with the application, so the proxy hears every Activity's events until
        // destroy unregisters it.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public Object invoke(int method, Object... args) {
        switch (method) {
            case METHOD_GET_VIEW:
                return player;
            case METHOD_BIND_BRIDGE:
                // args[0] must be present and be a BridgeObject, or the index or the cast fails.
                player.bindBridge((BridgeObject) args[0]);
                return null;
            case METHOD_DESTROY:
                // destroy does nothing if the Activity is already gone, but the observer is
                // destroyed either way.
                destroy();
                observer.destroy();
                return null;
        }
        // Unknown method numbers return null.
        return null;
    }

    private void destroy() {
        // The activity field doubles as the destroyed mark, so a second call returns at once.
        if (activity == null) {
            return;
        }
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        activity = null;
        player.onDestroy();
        Logger.log("PlayerProxy has destroyed");
    }

    // 只转发宿主Activity的事件
    @Override
    public void onActivityResumed(Activity a) {
        // Compared by identity; after destroy the field is null and no Activity matches.
        if (a == activity) {
            observer.notifyResumed(a);
        }
    }

    @Override
    public void onActivityPaused(Activity a) {
        if (a == activity) {
            observer.notifyPaused(a);
        }
    }

    @Override
    public void onActivityDestroyed(Activity a) {
        if (a == activity) {
            observer.notifyDestroyed(a);
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity a) {
    }

    @Override
    public void onActivityStopped(Activity a) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle outState) {
    }

    /**
     * The player's part: a playing video pauses with the Activity and plays on when it comes back.
     */
    private final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityResumed(Activity a) {
            PlayerControl control = player.getVideoPresenter();
            // Example: state 1 at pause sets the flag and pauses, and on return with state 2
            // resume runs. A state 2 player whose pause came from elsewhere keeps a false flag and
            // stays paused.
            if (pausedWithActivity && control.getState() == 2) {
                control.resume(null);
            }
            // Cleared on every resume, so one pause never leads to two resumes.
            pausedWithActivity = false;
        }

        @Override
        public void onActivityPaused(Activity a) {
            PlayerControl control = player.getVideoPresenter();
            if (control.getState() == 1) {
                pausedWithActivity = true;
                control.pause();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Unregisters the proxy and destroys the player but leaves the observer, which only
            // METHOD_DESTROY destroys.
            destroy();
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    }
}
