/*
 * Keeps a list of Application.ActivityLifecycleCallbacks and relays resumed, paused and destroyed
 * events to them, in the order they were added, when an owner calls the notify methods. The class
 * does not register itself with the Application. Only those three callback methods are ever
 * invoked here, so created, started, stopped and save-state callbacks never fire. destroy empties
 * the list but keeps the list object, so later addCallback calls work again.
 */
package com.ak.torch.videoplayer.callback;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.ak.base.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * ActivityLifecycleCallbacks exists only from API 14 on.
 */
@RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class ActivityObserver {
    /**
     * Null until the first addCallback; each notify method treats null and empty alike.
     */
    private List<Application.ActivityLifecycleCallbacks> lifecycleCallbacks = null;

    public final void addCallback(Application.ActivityLifecycleCallbacks callback) {

        if (null == lifecycleCallbacks) {

            lifecycleCallbacks = new ArrayList<>();
        }

        // No duplicate or null check: a callback added twice runs twice per event, and a null
        // entry throws NullPointerException at the next notify.
        lifecycleCallbacks.add(callback);
    }

    public final void notifyResumed(Activity activity) {

        Logger.log("Activity lifecycle callback OnActivityResumed");

        if (null != lifecycleCallbacks && lifecycleCallbacks.size() > 0) {

            for (Application.ActivityLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {

                lifecycleCallback.onActivityResumed(activity);
            }
        }

    }

    public final void notifyPaused(Activity activity) {

        Logger.log("Activity lifecycle callback OnActivityPaused");

        if (null != lifecycleCallbacks && lifecycleCallbacks.size() > 0) {

            for (Application.ActivityLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {

                lifecycleCallback.onActivityPaused(activity);
            }
        }

    }

    public final void notifyDestroyed(Activity activity) {

        Logger.log("Activity lifecycle callback OnActivityDestroyed");

        if (null != lifecycleCallbacks && lifecycleCallbacks.size() > 0) {

            for (Application.ActivityLifecycleCallbacks lifecycleCallback : lifecycleCallbacks) {

                lifecycleCallback.onActivityDestroyed(activity);
            }
        }

    }

    public final void destroy() {

        if (null != lifecycleCallbacks) {

            lifecycleCallbacks.clear();
        }

        Logger.log("ActivityObserver has destroyed");
    }
}
