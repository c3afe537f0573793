/*
 * Turns a one-shot flag into a single "user left the app" callback. The first get() builds the
 * singleton, which registers itself for activity lifecycle callbacks only when the held context is
 * the Application. resetPending() arms the flag. The next onActivityPaused of any host activity
 * clears the flag and calls the listener, so one arming gives at most one call. A pause with no
 * arming before it is ignored.
 */
package com.ak.torch.core.leave;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ak.base.context.ContextHolder;
import com.ak.torch.shell.leave.LeaveAppListener;

/**
 * Watches the host's activities: after resetPending() (an ad has just opened another app), the
 * next pause of a host activity is the user leaving the app, and the listener is told once.
 */
public final class LeaveAppManager implements Application.ActivityLifecycleCallbacks {
    private static volatile LeaveAppManager instance;
    private LeaveAppListener listener;
    private boolean pending;

    private LeaveAppManager() {
        Context context = ContextHolder.getContext();
        // With any other context the callbacks are never registered, so pauses are never seen and
        // the listener is never called.
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(this);
        }
    }

    public static LeaveAppManager get() {
        if (instance == null) {
            synchronized (LeaveAppManager.class) {
                if (instance == null) {
                    instance = new LeaveAppManager();
                }
            }
        }
        return instance;
    }

    public void setListener(LeaveAppListener listener) {
        this.listener = listener;
    }

    public void resetPending() {
        pending = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (pending) {
            // The flag is cleared before the listener runs, so a later pause, even one caused by
            // the listener, does not call it again until resetPending() runs.
            pending = false;
            if (listener != null) {
                listener.onLeaveApp();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
