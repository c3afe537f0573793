/*
 * Drives one DownloadNotificationManager through each state for id 7 under Robolectric. Each
 * result is read back from the shadow NotificationManager, which holds it under
 * NotificationConstants.idOffset plus that id. The title and click intent are checked after each
 * call. The finish animation is then run on the main looper, and the finished click is fired to
 * see an install activity start; cancel is checked last.
 */
package com.ak.torch.base.notify;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ak.base.context.ContextHolder;
import com.ak.base.file.FileUtils;
import com.ak.torch.download.extend.DownloadExtendManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The download notifications: each state posts its notification, a click broadcasts its action.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadNotificationManagerTest {

    @Test
    public void eachStatePostsItsNotificationAndAClickReachesTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Initialised before the manager is created, so the application context is in place first.
        ContextHolder.init(app);
        NotificationManager system = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        DownloadNotificationManager manager = new DownloadNotificationManager();
        int id = 7;

        manager.getOrCreateNotification(id, "书城");
        assertEquals("应用书城开始下载", title(system));
        manager.updateProgress(id, 130, "书城");
        assertEquals("应用书城正在下载...", title(system));
        // Progress 130 is passed but 100 is expected, so the test pins clamping of excess progress
        // to 100.
        assertEquals(100, shadowOf(system).getNotification(NotificationConstants.idOffset + id).extras.getInt(Notification.EXTRA_PROGRESS));
        manager.showPaused(id, "书城");
        assertEquals("应用书城下载(暂停中)", title(system));
        assertEquals("com.ak.torch.engine.download.notification_click_action_pause", clickIntent(system).getAction());
        manager.showRunning(id, "书城");
        assertEquals("应用书城正在下载...", title(system));
        manager.showError(id, "书城");
        assertEquals("应用书城下载失败", title(system));
        manager.showNotInstalled(id, "书城");
        assertEquals("应用书城未安装", title(system));

        manager.getOrCreateNotification(id, "书城");
        manager.animateProgress(id, "书城");
        // Advances the main looper clock by 250 ms, so the delayed steps posted by animateProgress
        // run and the finished title is in place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals("应用书城下载完成", title(system));
        Intent click = clickIntent(system);
        assertEquals(DownloadNotification.actionFinish, click.getAction());
        // The finished click must carry the id and name as extras, not just the action.
        assertEquals(id, click.getIntExtra("notificationId", 0));
        assertEquals("书城", click.getStringExtra("name"));

        // the click on a finished download hands its app to the installer through the SDK's provider
        FileUtils.writeString(DownloadExtendManager.getFile(id), "APK");
        // Fires the finished notification's PendingIntent as a tap would; the idle that follows
        // lets the broadcast be handled before the started activity is read.
        shadowOf(system).getNotification(NotificationConstants.idOffset + id).contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file for id 7 is exposed as a content URI built from the package name and the id,
        // not as a file path.
        assertEquals("content://" + app.getPackageName() + ".torchadsdkprovider/7.apk", install.getDataString());

        manager.cancelNotification(id);
        // After cancel, the shadow manager holds nothing under that id.
        assertNull(shadowOf(system).getNotification(NotificationConstants.idOffset + id));
    }

    private static String title(NotificationManager system) {
        // Hard-codes id 7, so it must match the id used in the test.
        return shadowOf(system).getNotification(NotificationConstants.idOffset + 7).extras.getString(Notification.EXTRA_TITLE);
    }

    private static Intent clickIntent(NotificationManager system) {
        // Reads the Intent saved inside the PendingIntent, so its action and extras can be checked
        // without firing it.
        return shadowOf(shadowOf(system).getNotification(NotificationConstants.idOffset + 7).contentIntent).getSavedIntent();
    }
}
