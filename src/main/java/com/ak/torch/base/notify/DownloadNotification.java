/*
 * Tracks one download's status-bar notification as a NotificationCompat.Builder whose title,
 * progress bar, icon and tap intent are rewritten as the download is running, paused, finished,
 * failed or not installed. Each state method ends in updateContent, which sets the title and a
 * broadcast PendingIntent carrying the id and name. Nothing here posts the notification, so the
 * caller must build the builder and notify after every change. The ended flag is set by finish,
 * error and not-installed and cleared by resume. While it is set, showPaused and showRunning do
 * nothing, and every mutator is synchronized on the instance.
 */
package com.ak.torch.base.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.ak.base.context.ContextHolder;

public final class DownloadNotification {
    /**
     * Each state has its own broadcast action, so a receiver can tell from the action alone which
     * state was tapped.
     */
    public static final String actionPause = "com.ak." + NotificationConstants.namespace + ".engine.download.notification_click_action_pause";
    public static final String actionRunning = "com.ak." + NotificationConstants.namespace + ".engine.download.notification_click_action_running";
    public static final String actionFinish = "com.ak." + NotificationConstants.namespace + ".engine.download.notification_click_action_finish";
    public static final String actionError = "com.ak." + NotificationConstants.namespace + ".engine.download.notification_click_action_error";
    public static final String actionNotInstall = "com.ak."+ NotificationConstants.namespace+".engine.download.notification_click_action_not_install";

    private int notificationId;
    private String name;
    private NotificationCompat.Builder builder;
    /**
     * Once set, ended stops showPaused and showRunning from replacing a terminal title; only
     * resume clears it.
     */
    private boolean ended = false;
    /**
     * All instances share one channel id, so every download notification lands in the same
     * low-importance channel on Android O and later.
     */
    private String channelId = "ak_channel";
    private String channelName = "ak_name";


    public DownloadNotification(int notificationId, String name) {
        this.notificationId = notificationId;
        // A null or empty name becomes "", so titles never contain the text "null".
        this.name = TextUtils.isEmpty(name) ? "" : name;

        // The channel path needs both Android O and a support library whose Builder has
        // setChannelId; otherwise the builder is created without a channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isChannelSupported()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
                NotificationManager notificationManager = (NotificationManager) ContextHolder.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Creating a channel whose id already exists does not create a second one, so
                // repeating this for every new download is harmless.
                notificationManager.createNotificationChannel(notificationChannel);
            }
            builder = new NotificationCompat.Builder(ContextHolder.getContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(ContextHolder.getContext());
        }

        builder.setSmallIcon(android.R.drawable.stat_sys_download);
        // With auto-cancel off, tapping leaves the notification in place; only an explicit cancel
        // removes it.
        builder.setAutoCancel(false);
        builder.setTicker("开始下载");
        builder.setContentTitle("应用" + this.name + "开始下载");
        this.ended = false;
    }

    // Checks whether the bundled support library can set a notification channel id
    private static boolean isChannelSupported() {
        try {
            // A missing class or method throws rather than returning null, and catching Throwable
            // turns any such failure into false.
            Class nc = Class.forName("android.support.v4.app.NotificationCompat$Builder");
            if (nc != null && nc.getMethod("setChannelId", String.class) != null) {
                return true;
            }
        } catch (Throwable e) {
        }
        return false;
    }

    public final int getNotificationId() {
        // This offset id is used both to post and cancel the notification and as the PendingIntent
        // request code, so all three must agree.
        return NotificationConstants.idOffset + notificationId;
    }

    /**
     * Progress is clamped to 0..100 for a determinate bar with max 100, e.g. 150 shows as 100 and
     * -5 as 0. The title is reset to running whether or not ended is set.
     */
    public final synchronized void updateProgress(int progress) {
        if (progress > 100) {
            progress = 100;
        }

        if (progress < 0) {
            progress = 0;
        }

        builder.setProgress(100, progress, false);
        updateContent("应用" + name + "正在下载...", actionRunning);
    }

    /**
     * The title follows the "应用…" template with the notification's own name.
     */
    public final synchronized void showNotInstalled(String name) {
        ended = true;
        // The icon switches to the done icon and the bar is forced full, as in showFinished.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(100, 100, false);
        updateContent("应用" + this.name + "未安装", actionNotInstall);
    }

    private synchronized void updateContent(String content, String action) {
        Intent intent = new Intent(action);
        // The extras carry the raw id, not the offset one, plus the normalised name, so a click
        // receiver can look the download up.
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("name", name);
        // Setting the package limits the broadcast to receivers in this app.
        intent.setPackage(ContextHolder.getContext().getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_UPDATE_CURRENT makes each state change replace the extras of the existing intent.
        // The per-download request code keeps different downloads from sharing one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(ContextHolder.getContext(), getNotificationId(),
                intent, flags);
        builder.setContentTitle(content);
        builder.setContentIntent(pendingIntent);
    }

    public final NotificationCompat.Builder getBuilder() {
        // This is the live builder, so changes made through this object appear in any later
        // build() by the caller.
        return builder;
    }


    /**
     * Ignored while ended is set, so a late pause cannot overwrite a finished, error or
     * not-installed title.
     */
    public final synchronized void showPaused() {
        if (!ended) {
            updateContent("应用" + name + "下载(暂停中)", actionPause);
        }
    }

    /**
     * Like showPaused, this is a no-op after a terminal state until resume is called.
     */
    public final synchronized void showRunning() {
        if (!ended) {
            updateContent("应用" + name + "正在下载...", actionRunning);
        }
    }

    public final synchronized void showFinished() {
        ended = true;
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        builder.setProgress(100, 100, false);
        updateContent("应用" + name + "下载完成", actionFinish);
    }

    /**
     * Unlike showFinished, the icon and progress bar are left as they were; only the title and
     * action change.
     */
    public final synchronized void showError() {
        ended = true;
        updateContent("应用" + name + "下载失败", actionError);
    }

    /**
     * Clearing ended lets paused and running updates take effect again, e.g. when a failed
     * download is restarted.
     */
    public final synchronized void resume() {
        ended = false;
    }
}
