/*
 * Exercises CoreBridge, which dispatches on an integer id, against a backend started before each
 * test with the SDK initialised through TorchAd.initSdk. One test walks the id groups and checks
 * what each returns. The others request native, splash and list ads and check a Recorder passed as
 * the request config, a listener that logs show, click and close, and the event codes the backend
 * records per ad space. Asynchronous work is awaited by polling while draining the Robolectric
 * main looper.
 */
package com.ak.torch.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.AdRequestOptions;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.view.splash.SplashViewConfig;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.request.ShowableLoader;
import com.ak.torch.core.service.ServiceRegistry;
import com.ak.torch.plak.bean.AkAdBean;
import com.ak.torch.plak.splash.adapter.OfflineNativeAdapter;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.ChannelListProvider;
import com.ak.torch.strategy.StrategyProvider;
import com.ak.torch.videoplayer.VideoPlayerManager;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.AdService;
import backend.BackendServer;

/**
 * JUnit builds a new instance per test, so bridge is fresh each time; static state such as
 * CSJConfig.initialized is not reset by setUp, so tests that depend on it set it or wait for it
 * themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreBridgeTest {
    private final CoreBridge bridge = new CoreBridge();
    private Context app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        TorchAd.initSdk(app, "agapp", false, false);
        // A set-up Activity gives the splash loaders and the video player real window content to
        // add views to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void routerSendsEachIdGroupToItsBridge() throws Exception {
        // download bridge and landing page bridge, through the Core facade
        assertTrue(Core.invokeService(ServiceRegistry.APK_LISTENER) instanceof ApkListener);
        assertNotNull(Core.getActivityBridge());
        assertFalse(Core.hasPackage("no.such.app", "agspace"));
        // common bridge
        assertTrue(bridge.invoke(102006) instanceof StrategyProvider);
        assertTrue(bridge.invoke(102012) instanceof ChannelListProvider);
        // ad request bridge: an ad of platform 1 from its JSON, and the CSJ init behind its own gate
        AkAdBean bean = (AkAdBean) bridge.invoke(102007, 1, new JSONObject(
                "{\"key\":\"ak_x\",\"content\":{\"video\":\"http://127.0.0.1/x.mp4\"},\"extra\":{\"adid\":\"x\"}}"));
        // The JSON is parsed into an AkAdBean, and the adid inside extra comes back through
        // getExtra().getAdId().
        assertEquals("x", bean.getExtra().getAdId());
        // the host's own ad data as a splash ad of the platform it names
        TorchNativeSplashAd hostSplash = (TorchNativeSplashAd) bridge.invoke(102014, 5,
                new AkAdBean(new JSONObject("{\"key\":\"ak_s\"}")));
        // The first argument sets the platform id that the returned splash ad reports, here 5.
        assertEquals(5, hostSplash.getAdPlId());
        // video player bridge, through the Core facade: a player for a video ad that is kept
        VideoPlayerManager.put("ak_x", new OfflineNativeAdapter(bean, 0));
        assertNotNull(Core.createVideoPlayer(activity, "ak_x", false));
        // Cleared so the wait below proves that id 102013 itself sets the flag, asynchronously.
        CSJConfig.initialized.set(false);
        bridge.invoke(102013, 9, "csjapp");
        waitFor(() -> CSJConfig.initialized.get());
        assertTrue(CSJConfig.initialized.get());
        // auxiliary bridge
        assertEquals(Boolean.FALSE, bridge.invoke(106003, "agnone"));
        // An unknown id yields null rather than an exception.
        assertNull(bridge.invoke(999999));
    }

    @Test
    public void unsupportedPlatformFailsThroughTheConfig() {
        Recorder<List<TorchNativeAd>> config = new Recorder<>();
        // Source type 1 with platform 5 must fail through onFailure with platform 5 and code
        // 1104002; the assert runs with no waiting, so the failure has to be reported
        // synchronously.
        bridge.invoke(102008, app, info("agentrynative", 1, 5), "agentrynative", config);
        assertEquals("[fail 5 1104002]", config.events.toString());
    }

    @Test
    public void splashViewLoadsOnlineShowsAndReportsClickAndClose() throws Exception {
        Recorder<TorchNativeSplashAd> config = new Recorder<>();
        List<String> seen = new ArrayList<>();
        ShowableLoader loader = (ShowableLoader) bridge.invoke(102009, info("agentrysplash", 7, 1), activity,
                "app", "key", config, listener(seen), true, new SplashViewConfig(1000));
        loader.request();
        waitFor(() -> !config.events.isEmpty());
        assertEquals("[success]", config.events.toString());
        // The loaded ad's image URL must contain the splash image name the backend serves.
        assertTrue(config.result.data.getLinkedImage().contains("-splash.png"));

        loader.show();
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The splash view is taken as the last child of the content frame, so show must add it on
        // top of the existing content.
        ViewGroup splash = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        splash.getChildAt(0).performClick();
        // Advances the main looper by 2 s, so delayed work queued after the click runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> events("agentrysplash").size() >= 3);

        assertEquals("[show, click, close]", seen.toString());
        // All three event codes must appear among the reports for this ad space; their order is
        // not checked.
        assertTrue(events("agentrysplash").containsAll(List.of(10, 21, 31)));
        // A null parent shows the splash view was removed from the content on close.
        assertNull(splash.getParent());
    }

    @Test
    public void splashAdListGivesTheRequestedCount() throws Exception {
        Recorder<List<TorchNativeAd>> config = new Recorder<>();
        AdInfo info = info("agentrylist", 7, 1);
        AdRequestOptions options = new AdRequestOptions();
        options.init();
        // Asks for 3 ads; the result must hold exactly 3, each carrying the requesting ad space
        // id.
        options.setAdCount(3);
        info.setOptions(options);
        bridge.invoke(106001, info, "tag", config);
        waitFor(() -> !config.events.isEmpty());

        assertEquals("[success]", config.events.toString());
        assertEquals(3, config.result.data.size());
        assertEquals("agentrylist", config.result.data.get(2).getAdSpaceId());
    }

    @Test
    public void csjFeedFailsUntilInitThenShowsAndClicksThroughTheStandIn() throws Exception {
        // Starts with the flag cleared, so the first request takes the not-initialised path.
        CSJConfig.initialized.set(false);
        Recorder<List<TorchNativeAd>> config = new Recorder<>();
        bridge.invoke(102008, app, info("csjentryfeed", 1, 9), "csjentryfeed", config);
        // Checked with no wait, so the failure with code 11090000 is reported synchronously. It
        // must also start the init, since the test then waits for the flag without calling 102013.
        assertEquals("[fail 9 11090000]", config.events.toString());
        waitFor(() -> CSJConfig.initialized.get());

        Recorder<List<TorchNativeAd>> loaded = new Recorder<>();
        bridge.invoke(102008, app, info("csjentryfeed", 1, 9), "csjentryfeed", loaded);
        waitFor(() -> !loaded.events.isEmpty());
        assertEquals("[success]", loaded.events.toString());
        TorchNativeAd ad = loaded.result.data.get(0);
        assertEquals("穿山甲", ad.getContent().optString("source"));

        // the host's own click listener on the ad view hears the click on the registered child
        List<View> clicked = new ArrayList<>();
        FrameLayout box = new FrameLayout(activity);
        View child = new View(activity);
        box.addView(child);
        // The listener sits on the parent box while the click is performed on the child; the test
        // needs the parent's listener to hear it exactly once after onAdShowed.
        box.setOnClickListener(clicked::add);
        // Attached to the activity before onAdShowed is called with it.
        activity.setContentView(box);
        ad.onAdShowed(box, true);
        idle();
        child.performClick();
        idle();
        waitFor(() -> events("csjentryfeed").contains(10));

        assertEquals(1, clicked.size());
        assertTrue(events("csjentryfeed").contains(10));
    }

    @Test
    public void csjSplashShowsOverTheContentAndReportsClickAndClose() throws Exception {
        // Initialises the CSJ path up front instead of clearing the flag, so the splash request
        // below can succeed.
        bridge.invoke(102013, 9, "csjapp");
        waitFor(() -> CSJConfig.initialized.get());
        // a splash activity with its own layout, which the CSJ splash covers
        activity.setContentView(new FrameLayout(activity));
        Recorder<Object> config = new Recorder<>();
        List<String> seen = new ArrayList<>();
        // Cast to Requester, not ShowableLoader: there is no separate show step, so request alone
        // must put the splash over the content.
        Requester loader = (Requester) bridge.invoke(102009, info("csjentrysplash", 7, 9), activity,
                "app", "key", config, listener(seen), true, null);
        loader.request();
        waitFor(() -> !config.events.isEmpty());
        idle();
        assertEquals("[success]", config.events.toString());

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.getChildAt(content.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitFor(() -> events("csjentrysplash").size() >= 3);

        assertEquals("[show, click, close]", seen.toString());
        assertTrue(events("csjentrysplash").containsAll(List.of(10, 21, 31)));
    }

    /**
     * Builds an AdInfo with default options and a strategy naming the vendor platform and a space
     * id with any leading "ag" removed, so "agentrysplash" gives "entrysplash".
     */
    private static AdInfo info(String space, int sourceType, int platform) {
        AdInfo info = new AdInfo(sourceType);
        info.setAdSpace(new TorchAdSpace(space));
        AdRequestOptions options = new AdRequestOptions();
        options.init();
        info.setOptions(options);
        StrategyResult strategy = new StrategyResult();
        strategy.setVendorId(platform);
        strategy.setAppKey("app");
        strategy.setSpaceId(space.replaceFirst("^ag", ""));
        info.applyResult(strategy);
        return info;
    }

    private static TorchAdViewLoaderListener listener(List<String> seen) {
        return new TorchAdViewLoaderListener() {
            @Override
            public void onAdShow() {
                seen.add("show");
            }

            @Override
            public void onAdClick() {
                seen.add("click");
            }

            @Override
            public void onAdClose() {
                seen.add("close");
            }
        };
    }

    /**
     * Collects, in report order, the event code of every report whose adspaceid matches, so
     * callers can test membership or count.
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

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s, draining the main looper each round so
     * posted callbacks can make the condition true; on timeout it returns quietly and leaves the
     * following assert to fail.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        // A last drain, so work posted just as the condition turned true also runs.
        idle();
    }

    /**
     * Logs each callback as a short string in a CopyOnWriteArrayList, so the test can read it
     * while callbacks arrive on other threads; success, cache and ids also keep the result.
     */
    private static final class Recorder<T> implements RequestConfig<T> {
        final List<String> events = new CopyOnWriteArrayList<>();
        Result<T> result;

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
            // The "fail <platform> <code>" format is what the failure asserts compare against.
            events.add("fail " + platform + " " + code);
        }

        @Override
        public void onSuccess(Result<T> result) {
            this.result = result;
            events.add("success");
        }

        @Override
        public void onCache(Result<T> result) {
            this.result = result;
            events.add("cache");
        }

        @Override
        public void onSuccessWithIds(Result<T> result, List<Integer> testIds, AdInfo adInfo) {
            this.result = result;
            events.add("ids");
        }
    }
}
