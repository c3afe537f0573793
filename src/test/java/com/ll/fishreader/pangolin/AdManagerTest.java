/*
 * Exercises the AdManager singleton end to end against the local BackendServer. Each test first
 * calls initWith, which seeds AdRuleService with JSON built by rule, deletes the cached strategy
 * file and waits until init writes it again. Tests then ask for AdParams per page and position,
 * load or render the matching ad through feed lookups or page templates, and expose or tap it.
 * Results are read from three shared places: the "Report" log tag, the rewards list filled from
 * FreeAdReward events on RxBus, and the backend's stats page. tearDown turns the ad-free state off
 * and resets TemplateViewManager, because both singletons outlive a test.
 */
package com.ll.fishreader.pangolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.pangolin.searchAd.SearchResultAdLoader;
import com.ll.fishreader.pangolin.searchAd.view.SearchResultAdView;
import com.ll.fishreader.pangolin.tt.FreeAdReward;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.widget.page.templates.CoinRewardTemplate;
import com.ll.fishreader.widget.page.templates.PageTemplate;
import com.ll.fishreader.widget.page.templates.PangolinAdTemplate;
import com.ll.fishreader.widget.page.templates.view.TemplateViewContainer;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.AdRuleService;
import backend.BackendServer;
import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The ad layer as MainActivity, the page builder, the page drawer and ReadActivity drive it. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Each constant is a rule's JSON, built from ad_id, pos id, highly_priority, day_show_times,
     * priority and show_pos_type, in that order. The priorities 4, 3, 2 and 1 set the order in
     * which strategyChoosesASourcePerPage sees the sources take turns, and SEARCH lists only
     * position "2".
     */
    private static final String FEED = rule(1, "csj_reader_feed", 0, -1, 4, "\"1\",\"2\"");
    private static final String GDT = rule(2, "gdt_reader_express", 0, 20, 3, "\"1\",\"2\"");
    private static final String SEARCH = rule(3, "qh_search", 0, 10, 2, "\"2\"");
    private static final String TORCH = rule(0, "agcpm", 0, -1, 1, "\"1\",\"2\"");

    private Application app;
    /**
     * Each reward seen on the bus, as "type:state", for example "3:3". A copy-on-write list lets
     * the bus callback append while the assertions read, without locking.
     */
    private final List<String> rewards = new CopyOnWriteArrayList<>();
    private Disposable rewardWatch;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        ShadowLog.clear();
        // Runs IO-scheduled work on the calling thread, so rule fetches and reports finish inside
        // the calls that start them. tearDown undoes this with RxJavaPlugins.reset.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        // Subscribed before any test step, so every reward granted during the test is recorded.
        rewardWatch = RxBus.getInstance().toObservable(FreeAdReward.class)
                .subscribe(r -> rewards.add(r.getType() + ":" + r.getState()));
    }

    @After
    public void tearDown() {
        rewardWatch.dispose();
        RxJavaPlugins.reset();
        // AdManager is a singleton, so an ad-free state turned on in one test would otherwise hide
        // ads in the next.
        AdManager.getInstance().setEnabled(false, null);
        TemplateViewManager.getInstance().reset();
    }

    // MainActivity's init starts both SDKs and the strategy, which fetches the rules, keeps them
    // and registers the feed source that serves the reader's pages.
    @Test
    public void initFromMainActivityFetchesTheRulesAndServesFeedAds() {
        initWith(FEED);

        // init stores the fetched rules, and a non-empty file shows they were kept and not only
        // requested.
        assertTrue(new File(app.getFilesDir(), "local_ad_strategy.dat").length() > 0);
        // FEED, with ad_id 1, is the only source, so the key for page 0 at position "1" begins
        // with 1.
        AdParams params = AdManager.getInstance().requestAd(0, "1");
        assertEquals(0, params.getType());
        assertEquals("1_12", params.getKey());
        ReaderFeedNativeAd ad = waitForFeedAd(params);
        assertEquals("csj_reader_feed", ad.getAdSpaceId());
        assertEquals("精选好书推荐 1", ad.getTitle());
    }

    // Every fifth page asks; the sources take turns by priority and play interval, the pos
    // type filters them, and none while the reader is ad-free.
    @Test
    public void strategyChoosesASourcePerPage() {
        initWith(FEED + "," + GDT + "," + SEARCH + "," + TORCH);
        AdManager ads = AdManager.getInstance();

        // Page 3 is not a multiple of five, so no source is chosen and the type is -1.
        assertEquals(-1, ads.requestAd(3, "1").getType());
        StringBuilder keys = new StringBuilder();
        for (int page = 0; page <= 15; page += 5) {
            AdParams params = ads.requestAd(page, "1");
            keys.append(params.getType()).append('/').append(params.getKey()).append(' ');
        }
        for (int page = 0; page <= 10; page += 5) {
            keys.append(ads.requestAd(page, "2").getKey()).append(' ');
        }
        // The trace for position "1": SEARCH is filtered out, and pages 0, 5, 10 and 15 give FEED
        // (priority 4), GDT (3), TORCH (1), then FEED again. For position "2", pages 0, 5 and 10
        // give FEED, GDT, then SEARCH (2), whose key is 3_2. The type is 0 for FEED and TORCH and
        // 1 for GDT.
        assertEquals("0/1_12 1/2_12 0/0_12 0/1_12 1_12 2_12 3_2 ", keys.toString());

        // Turns the ad-free state on, after which even a multiple of five gets type -1.
        ads.setEnabled(true, null);
        assertEquals(-1, ads.requestAd(20, "1").getType());
    }

    // A source stops at its daily cap; with the server unreachable the bundled rules serve.
    @Test
    public void dailyCapAndBundledRulesWhenTheServerFails() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the app's own clock is the real one
        // A single GDT rule with highly_priority 1 and day_show_times 2, so only two pages get it.
        initWith(rule(2, "gdt_reader_express", 1, 2, 0, "\"1\""));
        AdManager ads = AdManager.getInstance();
        assertEquals("2_1", ads.requestAd(0, "1").getKey());
        assertEquals("2_1", ads.requestAd(5, "1").getKey());
        // This is the third request of the day, past the cap of 2.
        assertEquals(-1, ads.requestAd(10, "1").getType());

        String backend = System.getProperty(BackendServer.PROPERTY);
        // Nothing listens on port 9 of the loopback, so the rule fetch fails.
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:9");
        try {
            // With the cached file gone, the earlier fetch cannot serve either. The key 1_12 can
            // then only come from the bundled rules, and it differs from the 2_1 the server gave.
            new File(app.getFilesDir(), "local_ad_strategy.dat").delete();
            ads.init(app);
            waitFor(() -> "1_12".equals(ads.requestAd(0, "1").getKey()));
        } finally {
            // Restored even when the wait fails, because later tests reach the backend through
            // this property.
            System.setProperty(BackendServer.PROPERTY, backend);
        }
    }

    // The page drawer fills the page's ad card from the feed source; showing it registers
    // the card with the SDK and reports once, a tap reports the click once and clicks the card.
    @Test
    public void feedAdDrawnInAPageReportsShowAndClick() {
        initWith(FEED);
        AdParams params = AdManager.getInstance().requestAd(0, "2");
        // Built the way the page builder builds it, from the ad params and the book id; the feed
        // ad is attached once it has loaded.
        PangolinAdTemplate template = new PangolinAdTemplate(null, null, params, "book1");
        template.setAdData(waitForFeedAd(template.getAdParams()));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View container = new View(activity);
        page.addView(container);
        activity.setContentView(page);
        List<View> clicks = new CopyOnWriteArrayList<>();
        // Draws the card with its top at y 100 on a 1080 x 1920 bitmap. The taps below land
        // dp2px(100) under that top, inside the card.
        template.draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)), 100, 40, 40, 1080);
        // Exposure is called twice so that the single "ggtc_show" report proves duplicates are
        // dropped.
        template.onExposure(container);
        template.onExposure(container);
        shadowOf(Looper.getMainLooper()).idle();

        // More than one child shows that exposure added a view to the page beside the container.
        assertTrue(page.getChildCount() > 1);
        assertEquals(1, reports("ggtc_show"));
        tap(template, activity, container, 540, 100 + DensityUtils.dp2px(100));
        tap(template, activity, container, 540, 100 + DensityUtils.dp2px(100));
        assertEquals(1, reports("ggtc_click"));
    }

    // A GDT ad is rendered into a page template; shown in the page it reports exposure.
    @Test
    public void gdtTemplateAdDrawnInAPageReportsExposure() {
        initWith(GDT);
        AdParams params = AdManager.getInstance().requestAd(0, "1");
        assertEquals(1, params.getType());
        // as ReadActivity hands the book id to the template ad loaders
        ((AdLoader) TemplateViewManager.getInstance().getProvider(params.getKey())).setBookId("book1");
        TemplateViewContainer container = showTemplate(params);

        assertTrue(container.getChildAt(0).getVisibility() == View.VISIBLE);
        assertEquals(1, reports("ggtc_show"));
        // The report carries the book id set on the loader above.
        assertTrue(lastReport("ggtc_show").contains("curpage_id=book1"));
        assertTrue(lastReport("ggtc_show").contains("ad_type=GDT_AD_"));
    }

    // A search ad from the backend is drawn in a page, its impression is sent, a tap opens its
    // detail page, and closing that page grants ad-free time.
    @Test
    public void searchAdDrawnInAPageReportsAndRewardsItsDetailPage() {
        initWith(SEARCH);
        AdParams params = AdManager.getInstance().requestAd(0, "2");
        SearchResultAdLoader loader = (SearchResultAdLoader) TemplateViewManager.getInstance().getProvider(params.getKey());
        loader.setEnabled(false);
        TemplateViewContainer container = showTemplate(params);

        SearchResultAdView view = (SearchResultAdView) container.getChildAt(0);
        // The impression reaches the backend asynchronously, so the test polls the backend's
        // record of it.
        waitFor(() -> !AdRuleService.impressions().isEmpty());
        view.findViewById(com.ll.freereader4.R.id.card_search_result).performClick();
        Intent intent = shadowOf((Activity) container.getContext()).getNextStartedActivity();
        assertEquals(FishReaderWebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra(FishReaderWebViewActivity.urlKey).contains("/Ad/searchDetail?book_id="));

        // Building and then destroying the detail activity closes it as the user would. After the
        // posted work runs, a type 3 reward in state 3 must be on the bus.
        Robolectric.buildActivity(FishReaderWebViewActivity.class, intent).setup().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewards.contains("3:3"));
    }

    // The main page's reward video (type 2) plays from the preloaded buffer; its completion is
    // reported to the server through MainActivity's reward subscription.
    @Test
    public void mainPageRewardVideoPlaysAndReportsCompletion() {
        initWith(FEED);
        // The config subscription carries the completed reward to the server. It is disposed once
        // the video has played so it does not reach into later tests.
        Disposable config = AdManager.getInstance().getConfig();
        // The count is taken before the video, so the check below does not depend on rewards
        // completed in earlier tests.
        int before = rewardsCompleted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        AdManager.getInstance().showAd(activity, 2);
        shadowOf(Looper.getMainLooper()).idle();
        config.dispose();

        // Type 2 emits state 1 and then state 3, and nothing else.
        assertEquals("[2:1, 2:3]", rewards.toString());
        waitFor(() -> rewardsCompleted() == before + 1);
    }

    // The coin button (type 1) and the ad card's "看视频，免广告" button (type 3)
    // play reward videos until the daily limit of 5, then only show the limit toast.
    @Test
    public void pageRewardButtonsPlayVideosUpToTheDailyLimit() {
        initWith(FEED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View container = new View(activity);
        page.addView(container);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));

        CoinRewardTemplate coin = new CoinRewardTemplate("book1");
        // The button is 40 dp tall, so a tap at its padding plus 20 dp hits its vertical middle.
        coin.setHeight(DensityUtils.dp2px(40));
        coin.draw(canvas, 0, 0, 0, 1080);
        // A card with no loaded ad, drawn from y 40. The taps at dp2px(330) aim at its reward
        // button.
        PangolinAdTemplate card = new PangolinAdTemplate(null, null, new AdParams(0), "book1");
        card.draw(canvas, 0, 40, 40, 1080);
        // Six taps of each, one more than the daily limit of 5.
        for (int i = 0; i < 6; i++) {
            tap(coin, activity, container, 540, coin.getPadding() + DensityUtils.dp2px(20));
            tap(card, activity, container, 540, DensityUtils.dp2px(330));
        }

        assertEquals(5, count("1:3"));
        assertEquals(5, count("3:3"));
        // Only five coin videos start, so the sixth tap is refused before any start event.
        assertEquals(5, count("1:1"));
        assertEquals("今日观看次数已达上限！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Wraps the rule objects in a JSON array for the backend. It deletes the cached strategy so
     * that the file reappearing proves this init wrote it, then blocks until it does.
     */
    private void initWith(String rules) {
        AdRuleService.setRules("[" + rules + "]");
        new File(app.getFilesDir(), "local_ad_strategy.dat").delete();
        AdManager.getInstance().init(app);
        waitFor(() -> new File(app.getFilesDir(), "local_ad_strategy.dat").exists());
    }

    /**
     * Renders an ad template into a fresh activity's TemplateViewContainer, as the page drawer
     * does. The template is redrawn on each poll because its view is attached only after the ad
     * loads. Exposure and notifyViews(1) then run, and the looper is drained so the resulting
     * reports are posted.
     */
    private TemplateViewContainer showTemplate(AdParams params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateViewContainer container = new TemplateViewContainer(activity);
        activity.setContentView(container);
        TemplateViewManager.getInstance().setContainer(container);
        PageTemplate template = AdManager.getInstance().createTemplate(params);
        assertNotNull(template);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        waitFor(() -> {
            template.draw(canvas, 200, 40, 40, 0);
            shadowOf(Looper.getMainLooper()).idle();
            return container.getChildCount() > 0;
        });
        template.onExposure(container);
        TemplateViewManager.getInstance().notifyViews(1);
        shadowOf(Looper.getMainLooper()).idle();
        return container;
    }

    private ReaderFeedNativeAd waitForFeedAd(AdParams params) {
        // A one-element array, because the lambda cannot assign to a local variable.
        ReaderFeedNativeAd[] ad = new ReaderFeedNativeAd[1];
        waitFor(() -> (ad[0] = AdManager.getInstance().getFeedAd(params)) != null);
        return ad[0];
    }

    private static void tap(PageTemplate template, Activity activity, View container, int x, int y) {
        // Down and up share one timestamp and one point, so the template sees a tap with no
        // movement.
        long now = SystemClock.uptimeMillis();
        template.dispatchTouch(activity, container, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0), 0);
        template.dispatchTouch(activity, container, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private long count(String reward) {
        return rewards.stream().filter(reward::equals).count();
    }

    private static long reports(String event) {
        // Counts the Report log lines for one event. The trailing space keeps a longer event name
        // with the same start from matching.
        return ShadowLog.getLogsForTag("Report").stream().filter(l -> l.msg.startsWith(event + " ")).count();
    }

    private static String lastReport(String event) {
        // Stays empty when no line for the event was logged, so the callers' contains checks then
        // fail.
        String last = "";
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Report")) {
            if (l.msg.startsWith(event + " ")) {
                last = l.msg;
            }
        }
        return last;
    }

    private static int rewardsCompleted() {
        try (InputStream in = new URL(System.getProperty(BackendServer.PROPERTY) + "/User/stats").openStream()) {
            // With "\\A" as the delimiter, next() returns the whole body.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Extracts N from the "已完成 N 次奖励视频" sentence. When the sentence is missing, replaceAll
            // returns the body unchanged, parseInt throws, and the catch turns that into an
            // AssertionError.
            return Integer.parseInt(body.replaceAll("(?s).*已完成 (\\d+) 次奖励视频.*", "$1"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * play_interval is fixed at 1 and irrigation_times at 0 for every rule. posTypes is inserted
     * as it is, so it must already be quoted JSON strings.
     */
    private static String rule(int adId, String posId, int highly, int dayTimes, int priority, String posTypes) {
        return "{\"ad_id\":" + adId + ",\"pos_ids\":[\"" + posId + "\"],\"highly_priority\":" + highly
                + ",\"play_interval\":1,\"day_show_times\":" + dayTimes + ",\"priority\":" + priority
                + ",\"irrigation_times\":0,\"show_pos_type\":[" + posTypes + "]}";
    }

    /**
     * Idles the main looper before each check so posted callbacks can satisfy the condition. It
     * checks every 20 ms and gives up after 10 s.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
