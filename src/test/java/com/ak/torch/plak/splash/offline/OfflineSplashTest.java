/*
 * Checks that a splash space served offline fails before anything is prefetched, and is answered
 * from the cache once its offline task has run. The CoreBridge codes drive the flow: 102010 loads
 * a splash into a Recorder, and 102011 and 106002 are called with the space. The test then runs
 * the offline task by hand and polls 106003 until it returns true. splashInfo builds a fresh
 * request for each load, and waitFor pumps the main looper while it polls.
 */
package com.ak.torch.plak.splash.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestOptions;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.bridge.CoreBridge;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineSplashTest {
    private static final String SPACE = "agoffline";
    private final CoreBridge bridge = new CoreBridge();

    @Test
    public void prefetchedSplashIsServedFromTheCache() throws Exception {
        BackendServer.start();
        TorchAd.initSdk(RuntimeEnvironment.getApplication(), "agapp", false, false);
        Recorder before = new Recorder();
        bridge.invoke(102010, splashInfo(), 1, "app", before);
        // With no offline data yet, the load ends in onFailure with code 11000016 and no other
        // callback.
        assertEquals("[fail 11000016]", before.events.toString());

        bridge.invoke(102011, new TorchAdSpace(SPACE), true);
        bridge.invoke(106002, SPACE);
        // the run offlineNow schedules 30 s ahead, done now
        OfflineSplashController controller = OfflineSplashRegistry.getInstance().getController(SPACE);
        // Runs the task directly on the test thread, for the controller registered under the
        // space.
        new OfflineSplashTask(controller, "offlineSplash_" + SPACE, 0, true).run();
        waitFor(() -> Boolean.TRUE.equals(bridge.invoke(106003, SPACE)));
        File[] days = new File(AppContext.getOfflineDir(SPACE)).listFiles();
        // Expects one day directory holding one file. The null check stops a missing directory
        // from throwing before the assertion can report it.
        assertTrue(days != null && days.length == 1 && days[0].list().length == 1);
        // its image, splash image, logo and icon are fetched ahead
        File assets = new File(AppContext.getCacheDir());
        waitFor(() -> assets.list() != null && assets.list().length == 4);
        assertEquals(4, assets.list().length);

        Recorder cached = new Recorder();
        bridge.invoke(102010, splashInfo(), 1, "app", cached);
        // The second load answers only through onCache. The ad it hands over belongs to the same
        // space and points at the prefetched splash image.
        assertEquals("[cache]", cached.events.toString());
        assertEquals(SPACE, cached.ad.getAdSpaceId());
        assertTrue(cached.ad.getLinkedImage().contains("-splash.png"));
    }

    /**
     * Each call builds a new AdInfo for vendor 1, app key app and space offline. Its options are
     * initialised before they are set on it.
     */
    private static AdInfo splashInfo() {
        AdInfo info = new AdInfo(7);
        info.setAdSpace(new TorchAdSpace(SPACE));
        AdRequestOptions options = new AdRequestOptions();
        options.init();
        info.setOptions(options);
        StrategyResult strategy = new StrategyResult();
        strategy.setVendorId(1);
        strategy.setAppKey("app");
        strategy.setSpaceId("offline");
        info.applyResult(strategy);
        return info;
    }

    /**
     * Stops after 500 rounds of idling due main-looper work and sleeping 20 ms, without failing.
     * The assertions that follow are what report a timeout.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static final class Recorder implements RequestConfig<TorchNativeSplashAd> {
        /**
         * Callbacks may append from other threads while the test reads the list, which a
         * copy-on-write list allows.
         */
        final List<String> events = new CopyOnWriteArrayList<>();
        TorchNativeSplashAd ad;

        @Override
        public void onError(int code, String msg) {
            events.add("error " + code);
        }

        @Override
        public void onErrorWithInfo(int code, String msg, AdInfo adInfo) {
            events.add("error " + code);
        }

        @Override
        public void onFailure(int platform, boolean isSdk, int code, String msg) {
            events.add("fail " + code);
        }

        @Override
        public void onSuccess(Result<TorchNativeSplashAd> result) {
            ad = result.data;
            events.add("success");
        }

        @Override
        public void onCache(Result<TorchNativeSplashAd> result) {
            ad = result.data;
            events.add("cache");
        }

        @Override
        public void onSuccessWithIds(Result<TorchNativeSplashAd> result, List<Integer> testIds, AdInfo adInfo) {
            events.add("ids");
        }
    }
}
