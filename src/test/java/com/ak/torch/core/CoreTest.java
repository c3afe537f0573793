/*
 * Runs the SDK the way a host would: initSdk, then numbered bridge calls and Core's static
 * helpers. The tests check what these leave behind: files, notifications, the WebView and shared
 * preferences. setUp starts the backend, clears the Core and DownloadExtendManager singletons and
 * the report channel, and takes the application. await pumps the main looper while it polls. read,
 * notification and title turn the results into values the assertions can compare. A download's
 * file and its notification are both found through the URL's hashCode.
 */
package com.ak.torch.core;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ak.base.context.ContextHolder;
import com.ak.base.file.FileUtils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.notify.NotificationConstants;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.bridge.BridgeDispatcher;
import com.ak.torch.core.service.ServiceRegistry;
import com.ak.torch.download.extend.DownloadExtendManager;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.landingpage.TorchActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The SDK as its host starts it (TorchAd.initSdk) and calls it through Core's bridge facade.
 * Robolectric keeps static fields from test to test, so each test begins as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoreTest {
    private Application app;
    private String backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        ReflectionHelpers.setStaticField(Core.class, "instance", null);
        ReflectionHelpers.setStaticField(DownloadExtendManager.class, "instance", null);
        // The channel is cleared so that the later check, that initSdk sets it to default, cannot
        // pass on a value an earlier test left behind.
        ReportCodes.channel = "";
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Each round advances the main looper by 20 ms, checks the condition, then sleeps 20 ms of
     * real time. After 500 rounds, about 10 s of looper time, it throws.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Any read failure, such as a file not yet written, gives an empty string. A polling condition
     * then keeps waiting instead of throwing.
     */
    private static String read(File file) {
        try {
            return FileUtils.readString(file);
        } catch (Exception e) {
            return "";
        }
    }

    private Notification notification(int id) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The SDK posts notifications under idOffset plus the caller's id. This returns null when
        // nothing is showing under that id.
        return shadowOf(manager).getNotification(NotificationConstants.idOffset + id);
    }

    private static String title(Notification notification) {
        return notification.extras.getString(Notification.EXTRA_TITLE);
    }

    @Test
    public void initSdkSetsUpTheSdkAndSyncsTheTrafficStrategy() throws Exception {
        TorchAd.initSdk(app, "torch-test", false, false);
        assertSame(app, ContextHolder.getContext());
        assertEquals("default", ReportCodes.channel);
        assertTrue(ManifestChecker.isActivityRegistered("com.ak.torch.shell.landingpage.TorchActivity"));
        File strategy = new File(AppContext.getStrategyFilePath());
        // Waits for the closing brace, so the JSON is parsed only once the whole file has been
        // written.
        await("the strategy file", () -> read(strategy).endsWith("}"));
        assertEquals("agcpm", new JSONObject(read(strategy)).getJSONArray("agspaces").getJSONObject(0).getString("agspace"));
    }

    /** An app download through 104001 and its removal through 8002; 103002 hands out the ApkListener. */
    @Test
    public void downloadBridgeDownloadsRemovesAndListens() throws Exception {
        TorchAd.initSdk(app, "", false, false); // no app key yet: no profile sync in the background
        String url = backend + "/dl/book.apk";
        BridgeDispatcher.get().invoke(104001, url, "书城");
        // The downloaded file is looked up by url.hashCode(), the same key the notification is
        // posted under.
        File apk = DownloadExtendManager.getFile(url.hashCode());
        await("the finished notification", () -> notification(url.hashCode()) != null
                && "应用书城下载完成".equals(title(notification(url.hashCode()))));
        assertEquals("APK book.apk", read(apk));

        // 8002 finds the download through the AdBean's app.url. The same URL therefore removes
        // both the file and its notification.
        BridgeDispatcher.get().invoke(8002, new AdBean(new JSONObject().put("app", new JSONObject().put("url", url))));
        assertFalse(apk.exists());
        assertNull(notification(url.hashCode()));

        ApkListener listener = (ApkListener) Core.invokeService(ServiceRegistry.APK_LISTENER);
        // Progress reported for a set of keys shows a notification under each key's hashCode, with
        // the percentage passed in, here 40.
        listener.onApkDownloadProgress(Collections.singleton("csj-ad"), 40);
        Notification progress = notification("csj-ad".hashCode());
        assertEquals("应用正在下载...", title(progress));
        assertEquals(40, progress.extras.getInt(Notification.EXTRA_PROGRESS));
    }

    /** The landing page in TorchActivity (103003), the package check (103005), the deep link (103006). */
    @Test
    public void landingPageBridgeShowsPagesAndChecksApps() {
        TorchAd.initSdk(app, "", false, false);
        String page = backend + "/ad/page/ad1";
        // TorchActivity loads the url extra into the WebView it sets as its content view.
        TorchActivity activity = Robolectric.buildActivity(TorchActivity.class,
                new Intent(app, TorchActivity.class).putExtra("url", page)).setup().get();
        WebView web = (WebView) shadowOf(activity).getContentView();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // The app's own package counts as present; an unknown package name does not.
        assertTrue(Core.hasPackage(app.getPackageName(), "agflow"));
        assertFalse(Core.hasPackage("com.example.absent", "agflow"));

        // A successful deep link stores its first argument under the link in the torch_deeplink
        // preferences. The failing call leaves that entry unchanged.
        assertTrue(Core.handleDeepLink("fp", "app://open", app.getPackageName(), ""));
        assertFalse(Core.handleDeepLink("fp2", "", app.getPackageName(), ""));
        assertEquals("fp", app.getSharedPreferences("torch_deeplink", Context.MODE_PRIVATE).getString("app://open", null));
    }
}
