/*
 * Checks TorchAd's entry points as an app calls them. initSdk sets the application context and
 * loads the modules ModuleLoader reports. A native ad loaded for agentrynative reports its show
 * and its click to the backend, and the click opens TorchActivity. events reads the backend's
 * recorded reports for one space, and waitFor pumps the main looper while it polls.
 */
package com.ak.torch.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ak.base.context.ContextHolder;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.base.module.ModuleLoader;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.shell.landingpage.TorchActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.AdService;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TorchAdTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void initSdkAsTheAppCallsItStartsTheCore() {
        // as com.ll.fishreader.pangolin.AdManager.init does
        TorchAd.initSdk(app, "YOUR_TORCH_APP_ID", false, false);

        assertSame(app, ContextHolder.getContext());
        assertTrue(ModuleLoader.isSplashLoaded() && ModuleLoader.isToutiaoLoaded());
    }

    @Test
    public void nativeAdLoadsFromPlatformOneAndReportsShowAndClick() throws Exception {
        TorchAd.initSdk(app, "agapp", false, false);
        // Receives either the list of ads or the code and message of a failure. It is
        // copy-on-write so the listener can add from another thread while the test polls.
        List<Object> answers = new CopyOnWriteArrayList<>();
        TorchAd.getNativeAdLoader(app, new TorchAdLoaderListener<List<TorchNativeAd>>() {
            @Override
            public void onAdLoadSuccess(List<TorchNativeAd> ads) {
                answers.add(ads);
            }

            @Override
            public void onAdLoadFailed(int code, String msg) {
                answers.add(code + " " + msg);
            }
        }, new TorchAdSpace("agentrynative")).loadAds();
        // Waiting ends on either answer. After a failure, the first entry is a String and the cast
        // below throws.
        waitFor(() -> !answers.isEmpty());

        @SuppressWarnings("unchecked")
        TorchNativeAd ad = ((List<TorchNativeAd>) answers.get(0)).get(0);
        assertEquals("agentrynative", ad.getAdSpaceId());
        assertTrue(ad.getContent().optString("title").length() > 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout view = new FrameLayout(activity);
        // The show comes first, then the click. Each is expected to reach the backend as a report
        // for this space.
        ad.onAdShowed(view, true);
        ad.onAdClick(activity, view, null, null);
        // At least two reports for the space must arrive before the codes 10 and 21 are looked
        // for.
        waitFor(() -> events("agentrynative").size() >= 2);

        assertTrue(events("agentrynative").contains(10));
        assertTrue(events("agentrynative").contains(21));
        // The click's activity start is read from the application's shadow. Its url extra points
        // at the ad's landing page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TorchActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("url").contains("/ad/page/"));
    }

    /**
     * Collects the event codes of the backend's recorded reports whose adspaceid matches, in the
     * order AdService returns them.
     */
    private static List<Integer> events(String adSpace) {
        List<Integer> events = new ArrayList<>();
        for (JsonObject report : AdService.reports()) {
            if (adSpace.equals(report.get("adspaceid").getAsString())) {
                events.add(report.get("event").getAsInt());
            }
        }
        return events;
    }

    /**
     * Gives up quietly after 500 rounds of idling and 20 ms sleeps. It then idles once more, so
     * work posted by the last background step runs before the assertions.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
