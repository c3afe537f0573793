/*
 * Covers how ProfileTask writes the strategy file, and how StrategyProvider reads it to hand out
 * one vendor, space id, app key and ad count per call. setUp starts the backend, clears the
 * DailyCounter singleton and caps open strategy requests at 3. platforms loads one space's
 * strategy, draws four picks with a release after each, and records the selected rate and space.
 * The tests compare these pick lists for the priority, proportion and cpm spaces, and for a space
 * the file does not name.
 */
package com.ak.torch.strategy;

import android.app.Application;
import android.os.Looper;

import com.ak.base.context.ContextHolder;
import com.ak.base.file.FileUtils;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.StrategyResult;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ak.torch.strategy.profile.ProfileTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile sync that writes the strategy file, and the traffic strategy read from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StrategyProviderTest {
    /** A strategy file as ProfileTask writes it: one space per way of sharing traffic. */
    private static final String STRATEGY = "{'appkeys':[{'pl_id':1,'appkey':'k1'},{'pl_id':9,'appkey':'k9'}],"
            + "'agspaces':["
            + "{'agspace':'agcpm','adcount':2,'slist':[{'testid':11,'stype':1,'max_threshold':500,'zk':0.8,"
            + "'spaces':[{'pl_id':9,'pl_spaceid':'c9','zjs':100},{'pl_id':1,'pl_spaceid':'c1','zjs':150}]}]},"
            + "{'agspace':'agflow','adcount':1,'slist':[{'testid':12,'stype':2,"
            + "'spaces':[{'pl_id':9,'pl_spaceid':'f9','zjs':1},{'pl_id':1,'pl_spaceid':'f1','zjs':3}]}]},"
            + "{'agspace':'agprio','adcount':1,'slist':[{'testid':13,'stype':3,"
            + "'spaces':[{'pl_id':1,'pl_spaceid':'p1','zjs':2},{'pl_id':9,'pl_spaceid':'p9','zjs':1}]}]}]}";

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        ContextHolder.init(RuntimeEnvironment.getApplication());
        // Clearing the DailyCounter singleton makes each test's daily counts start empty. The
        // 3-to-1 sequence of proportion picks depends on this.
        ReflectionHelpers.setStaticField(DailyCounter.class, "instance", null);
        // Caps open requests per provider at 3. The fallback test draws exactly that many before
        // it gets null.
        ReportCodes.maxStrategyRequests = 3;
    }

    /**
     * Idles the main looper, checks the condition, then sleeps 20 ms. It throws after 500 rounds.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private static String read(File file) {
        try {
            return FileUtils.readString(file);
        } catch (Exception e) {
            return "";
        }
    }

    /** Loads the strategy of the space and asks it for the platforms, one slot each, until it has none. */
    private static List<String> platforms(String space, List<String> ids) throws Exception {
        StrategyProvider provider = new StrategyProvider();
        AdInfo adInfo = new AdInfo(1);
        adInfo.setAdSpace(new TorchAdSpace(space));
        AtomicBoolean loaded = new AtomicBoolean();
        // A RequestConfig whose every method does nothing and returns null, because this helper
        // ignores the load's callbacks.
        RequestConfig ignored = (RequestConfig) Proxy.newProxyInstance(RequestConfig.class.getClassLoader(),
                new Class<?>[]{RequestConfig.class}, (proxy, method, args) -> null);
        // The third argument runs once the strategy is loaded, and the picks below wait for it.
        provider.loadStrategy(adInfo, ignored, () -> loaded.set(true));
        await("the strategy of " + space, loaded::get);
        List<String> picked = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            StrategyResult result = provider.getStrategy(space, Arrays.asList(1, 9));
            // Releasing after each pick frees the open request. The nulls in the lists therefore
            // come from the strategy running out of platforms, not from the cap.
            provider.release();
            picked.add(result == null ? null : result.getVendorId() + ":" + result.getSpaceId() + ":"
                    + result.getAppKey() + ":" + result.getAdCount());
        }
        // Records getSelectedRate and getSelectedSpace. For agprio these are 3/13, the stype and
        // testid of its slist entry.
        ids.add(provider.getSelectedRate() + "/" + provider.getSelectedSpace());
        return picked;
    }

    @Test
    public void profileTaskWritesTheStrategyFileFromTheServer() throws Exception {
        // The first app key in the written file is checked against this value.
        ReportCodes.appKey = "torch-test";
        File file = new File(AppContext.getStrategyFilePath());
        ProfileTask.start();
        await("the strategy file", () -> read(file).endsWith("}"));
        JSONObject strategy = new JSONObject(read(file));
        assertEquals("torch-test", strategy.getJSONArray("appkeys").getJSONObject(0).getString("appkey"));
        JSONArray spaces = strategy.getJSONArray("agspaces");
        assertEquals(3, spaces.length());
        assertEquals("agflow", spaces.getJSONObject(1).getString("agspace"));
        assertEquals(2, spaces.getJSONObject(1).getJSONArray("slist").getJSONObject(0).getInt("stype"));
    }

    @Test
    public void strategyPicksPlatformsByCpmProportionAndPriority() throws Exception {
        // The single quotes are turned into double quotes, so the written file is standard JSON.
        FileUtils.writeString(new File(AppContext.getStrategyFilePath()), STRATEGY.replace('\'', '"'));
        List<String> ids = new ArrayList<>();
        // priority: lowest weight first, each platform once
        assertEquals(Arrays.asList("9:p9:k9:1", "1:p1:k1:1", null, null), platforms("agprio", ids));
        // proportion: weights 3 to 1, counted over the day
        assertEquals(Arrays.asList("1:f1:k1:1", "9:f9:k9:1", "1:f1:k1:1", "1:f1:k1:1"), platforms("agflow", ids));
        // cpm: the SDK's own platform (max) answers first; its bid, discounted, ranks it among the others
        assertEquals(Arrays.asList("9:c9:k9:2", "1:c1:k1:2", null, null), platforms("agcpm", ids));
        // One entry per platforms call, in call order: the stype/testid of agprio, then agflow,
        // then agcpm.
        assertEquals(Arrays.asList("3/13", "2/12", "1/11"), ids);
    }

    @Test
    public void strategyFallsBackToMaxAndCapsOpenRequests() throws Exception {
        FileUtils.writeString(new File(AppContext.getStrategyFilePath()), STRATEGY.replace('\'', '"'));
        List<String> ids = new ArrayList<>();
        // a space the file does not name goes to the SDK's own platform, under the id without "ag"
        assertEquals(Arrays.asList("1:none:k1:0", null, null, null), platforms("agnone", ids));

        StrategyProvider provider = new StrategyProvider();
        AdInfo adInfo = new AdInfo(1);
        adInfo.setAdSpace(new TorchAdSpace("agflow"));
        // The load gets no RequestConfig and an empty callback, and the picks below are taken
        // straight after it.
        provider.loadStrategy(adInfo, null, () -> { });
        // Without a release, three calls fill the cap of 3 and the fourth returns null. One
        // release then frees a slot again.
        for (int i = 0; i < ReportCodes.maxStrategyRequests; i++) {
            assertTrue(provider.getStrategy("agflow", Arrays.asList(1, 9)) != null);
        }
        assertNull(provider.getStrategy("agflow", Arrays.asList(1, 9)));
        provider.release();
        assertTrue(provider.getStrategy("agflow", Arrays.asList(1, 9)) != null);
    }
}
