/*
 * Keeps one DownloadNotification per download id in a concurrent map and posts it through the
 * system NotificationManager. Each status method looks up the entry, creating and posting it
 * through getOrCreateNotification when missing. It then changes the entry's state and re-posts the
 * builder under the offset id so the status bar shows the new content. The constructor registers
 * all five click actions with ActionRegistry. All work depends on the support-library
 * NotificationCompat class being present, which is checked once by reflection. The status methods
 * catch and drop exceptions, so a notification failure never propagates to the caller.
 */
package com.ak.torch.base.notify;

import android.app.NotificationManager;
import android.content.Context;
import android.os.CountDownTimer;

import com.ak.base.broadcast.receiver.ActionRegistry;
import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;

import java.util.concurrent.ConcurrentHashMap;

public final class DownloadNotificationManager {
    /**
     * Keys are the caller's raw download ids, not the offset ids used for posting.
     */
    private ConcurrentHashMap<Integer, DownloadNotification> notifications = new ConcurrentHashMap<>();
    /**
     * null means the reflection check has not run yet; after the first call the result is cached
     * for the life of this manager.
     */
    private Boolean compatSupported = null;
    /**
     * This is resolved when the manager is constructed, so ContextHolder must already hold a
     * context by then.
     */
    final NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

    public DownloadNotificationManager() {
        // The registry is initialised before the five actions are registered.
        ActionRegistry.init();
        ActionRegistry.register(DownloadNotification.actionPause,
                DownloadNotification.actionRunning,
                DownloadNotification.actionFinish,
                DownloadNotification.actionError
                ,DownloadNotification.actionNotInstall);
    }

    private boolean isCompatSupported() {
        if (compatSupported == null) {
            // false is stored before the lookup, so a failed lookup stays cached as false and is
            // never retried.
            compatSupported = false;
            try {
                Class nc = Class.forName("android.support.v4.app.NotificationCompat$Builder");
                if (nc != null)
                    compatSupported = true;
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return compatSupported;
    }

    /**
     * For an unknown id, creates and posts a new notification. For a known id, returns the
     * existing one and clears its ended flag. Returns null if the support library is absent or
     * creation throws.
     */
    public final synchronized DownloadNotification getOrCreateNotification(int id, String name) {
        try {
            if (isCompatSupported()) {
                // Because this method is synchronized, two threads asking for the same new id
                // cannot both create and post a notification.
                if (!notifications.containsKey(id)) {
                    DownloadNotification notification = new DownloadNotification(id, name);
                    notifications.put(id, notification);
                    // A new notification is posted at once with its start-of-download title,
                    // before any progress is set.
                    notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
                    return notification;
                }
                DownloadNotification notification = notifications.get(id);
                if (notification != null) {
                    // Reusing an existing entry clears its ended flag, so a restarted download can
                    // show paused and running states again.
                    notification.resume();
                }
                return notification;
            }
        } catch (Exception e) {

        }
        return null;
    }

    public final void cancelNotification(int id) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification != null) {
                    // The two-argument remove deletes the entry only if it is still mapped to this
                    // same instance.
                    notifications.remove(id, notification);
                    // The offset id is used to cancel, matching the id the notification was posted
                    // under.
                    notificationManager.cancel(notification.getNotificationId());
                }
            }
        } catch (Exception e) {

        }
    }

    public final void updateProgress(int id, int progress, String name) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification == null) {
                    // If creation returns null, the next call throws NullPointerException, the
                    // catch absorbs it and nothing is posted.
                    notification = getOrCreateNotification(id, name);
                }
                notification.updateProgress(progress);
                // Re-posting is what makes the builder changes visible; changing the builder alone
                // updates nothing on screen.
                notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
            }
        } catch (Exception e) {

        }
    }

    public final void showPaused(int id, String name) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification == null) {
                    notification = getOrCreateNotification(id, name);
                }

                // The notification is posted again even when showPaused changed nothing because
                // ended was set.
                notification.showPaused();
                notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
            }
        } catch (Exception e) {

        }
    }

    public final void showRunning(int id, String name) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification == null) {
                    notification = getOrCreateNotification(id, name);
                }

                // After a terminal state, showRunning changes nothing, but the unchanged
                // notification is still re-posted.
                notification.showRunning();
                notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
            }
        } catch (Exception e) {

        }
    }

    public final void animateProgress(int id, String name) {
        if (isCompatSupported()) {
            DownloadNotification current = notifications.get(id);
            // This lookup is outside any try block. A null result only fails later, inside
            // onFinish, where the exception is caught.
            final DownloadNotification notification = current == null ? getOrCreateNotification(id, name) : current;

            // Marks the download as finished after a short delay
            new CountDownTimer(200L, 100L) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    try {
                        // showFinished sets ended, so later pause or running calls cannot
                        // overwrite the completed title unless the entry is reused through
                        // getOrCreateNotification.
                        notification.showFinished();
                        notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
                    } catch (Exception e) {

                    }
                }
            }.start();
        }
    }

    public final void showError(int id, String name) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification == null) {
                    notification = getOrCreateNotification(id, name);
                }

                // showError sets ended but keeps the current icon and progress bar before
                // re-posting.
                notification.showError();
                notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
            }
        } catch (Exception e) {

        }
    }

    public final void showNotInstalled(int id, String name) {
        try {
            if (isCompatSupported()) {
                DownloadNotification notification = notifications.get(id);
                if (notification == null) {
                    notification = getOrCreateNotification(id, name);
                }

                // Unlike the other status methods, this one catches Throwable, so Errors are
                // swallowed too.
                notification.showNotInstalled(name);
                notificationManager.notify(notification.getNotificationId(), notification.getBuilder().build());
            }
        } catch (Throwable t) {

        }
    }
}
