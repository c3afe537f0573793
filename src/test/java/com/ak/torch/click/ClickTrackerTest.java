/*
 * Checks that a click on an ad sends its click request and returns, through the callback, a
 * download link and a click id. It also checks that the same click id is written into the ad's
 * download-start, download-complete and install-complete trackers. setUp starts the backend and
 * gives ContextHolder the application before each test. ad builds the AdBean from JSON, and await
 * polls until the asynchronous reply has arrived.
 */
package com.ak.torch.click;

import android.app.Application;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.bean.AdBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The click request of an ad against the ad server's click tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickTrackerTest {
    private String backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        ContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** An ad without a report url: its click path is not reported. */
    private AdBean ad(String adId) throws Exception {
        // Every tracker of every kind shares this template with __ACTION_ID__ and __CLICK_ID__ in
        // it. The test expects __ACTION_ID__ to become 5, 7 or 6 depending on the tracker kind,
        // and __CLICK_ID__ to become the click id from the reply.
        String tracker = "http://track.example/t?a=__ACTION_ID__&c=__CLICK_ID__";
        JSONObject trackers = new JSONObject().put("dl_start", new JSONArray().put(tracker))
                .put("dl_complete", new JSONArray().put(tracker)).put("install_complete", new JSONArray().put(tracker));
        return new AdBean(new JSONObject().put("slot", new JSONObject().put("id", "s1"))
                .put("ad", new JSONObject().put("adid", adId).put("trackers", trackers)));
    }

    /**
     * Polls every 20 ms of real time for at most 500 rounds, about 10 s. It runs no main-looper
     * work. The final check fails the test and names what it waited for.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    @Test
    public void performClickFillsTheTrackersFromTheReply() throws Exception {
        AdBean ad = ad("ad7");
        String clickUrl = backend + "/click?adid=ad7";
        // The callback sets this and the test thread reads it. AtomicReference carries the write
        // across threads without a lock.
        AtomicReference<String[]> success = new AtomicReference<>();
        new ClickTracker(ad, Collections.singletonList(clickUrl)).setCallback(new ClickTracker.ClickCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String dstLink, String clickId) {
                success.set(new String[]{dstLink, clickId});
            }
        }).performClick();
        await("the click reply", () -> success.get() != null);

        assertEquals(backend + "/dl/ad7.apk", success.get()[0]);
        String clickId = success.get()[1];
        // The click id starts with ckad7-, which ties it to ad7. The three tracker URLs below must
        // contain exactly this same value.
        assertTrue(clickId, clickId.startsWith("ckad7-"));
        AdBean.Trackers trackers = ad.getAdInfo().getTrackers();
        assertEquals("http://track.example/t?a=5&c=" + clickId, trackers.getDownloadStartUrls().get(0));
        assertEquals("http://track.example/t?a=7&c=" + clickId, trackers.getDownloadCompleteUrls().get(0));
        assertEquals("http://track.example/t?a=6&c=" + clickId, trackers.getInstallCompleteUrls().get(0));
    }
}
