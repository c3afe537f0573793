/*
 * Mirrors an outside platform's app download events onto the SDK's notification manager. Each
 * key's hashCode serves as its notification id, so the same key reaches the same notification from
 * start to install. A set with several keys updates several notifications. Every call passes an
 * empty title. The completed event is posted to the UI thread, while the other events call the
 * manager on the caller's thread.
 */
package com.ak.torch.download;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.notify.DownloadNotificationManager;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.download.extend.DownloadExtendManager;

import java.util.Set;

/**
 * Shows the app downloads an outside platform runs as the SDK's download notifications, one per
 * ad key.
 */
public final class ApkNotifier implements ApkListener {

    private static DownloadNotificationManager notifications() {
        return DownloadExtendManager.getInstance().getNotifications();
    }

    @Override
    public void onApkDownloadStart(Set<String> keys) {
        for (String key : keys) {
            // If the key's notification already exists it is reused, so a restarted download does
            // not add a second notification.
            notifications().getOrCreateNotification(key.hashCode(), "");
        }
    }

    @Override
    public void onApkDownloadProgress(Set<String> keys, int progress) {
        for (String key : keys) {
            notifications().updateProgress(key.hashCode(), progress, "");
        }
    }

    @Override
    public void onApkDownloadPaused(Set<String> keys) {
        for (String key : keys) {
            notifications().showPaused(key.hashCode(), "");
        }
    }

    @Override
    public void onApkDownloadFailed(Set<String> keys) {
        for (String key : keys) {
            notifications().showError(key.hashCode(), "");
        }
    }

    @Override
    public void onApkDownloadCompleted(final Set<String> keys) {
        // The finished state is shown by a timer, which needs the main thread.
        ContextHolder.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (String key : keys) {
                    notifications().animateProgress(key.hashCode(), "");
                }
            }
        });
    }

    @Override
    public void onApkInstallCompleted(Set<String> keys, String appName) {
        for (String key : keys) {
            // Install completion removes each key's notification.
            notifications().cancelNotification(key.hashCode());
        }
    }
}
