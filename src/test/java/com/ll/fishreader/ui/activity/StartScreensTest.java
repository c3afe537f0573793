package com.ll.fishreader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.pangolin.AdConstants;
import com.ll.fishreader.update.UpdateDialogFragment;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.freereader4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screens: splash, interest tags, deep links, ad splash, read history, about/update. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        rearmClicks();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** ButterKnife's click debounce is static and re-armed by a posted runnable; a test that ended
     *  before that ran would leave every @OnClick dead here. */
    private static void rearmClicks() throws Exception {
        java.lang.reflect.Field f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        f.setAccessible(true);
        f.setBoolean(null, true);
    }

    /** A click as the user makes it: the posted work (the debounce re-arm among it) then runs. */
    private static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 10 s", done.call());
    }

    /** The first started Activity of this type (others skipped), waited for up to 10 s. */
    private static Intent started(Activity any, Class<?> type) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(any).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    return next;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    private static String nextClass(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    // The countdown runs 5..0 and, on a first run (no tags stored), opens the tag picker;
    // once tags are stored it opens MainActivity.
    @Test
    public void splashCountsDownToTagPickerThenToMain() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView count = splash.findViewById(R.id.jump_widget_3);
        await(() -> {
            clock.triggerActions(); // the interval is subscribed on an io thread
            return "5".equals(count.getText().toString());
        });
        clock.advanceTimeBy(4, TimeUnit.SECONDS);
        await(() -> "1".equals(count.getText().toString()));
        assertFalse(splash.isFinishing());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        await(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PreferenceChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PreferenceChoiceActivity.MODE_FIRST_RUN, next.getIntExtra("key_extra_category", 0));

        PrefsHelper.getInstance().putString("user_interest_tag_init", "21");
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        click(again, R.id.jump);
        assertEquals(MainActivity.class.getName(), nextClass(again));
    }

    // The first launch's main screen opens the config's channel book in the reader, once;
    // on the next launch the splash shows the backend's recommended book, and tapping it opens
    // MainActivity, whose action queue then opens the book in the reader.
    @Test
    public void splashRecommendedBookOpensReaderAfterMain() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // countdown held
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent channelBook = started(first, ReadActivity.class);
        assertEquals("1002", ((Book) channelBook.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView title = splash.findViewById(R.id.bookTitle);
        await(() -> title.getText().length() > 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bookImg).getVisibility());
        assertTrue(((TextView) splash.findViewById(R.id.bookDesc)).getText().length() > 0);
        click(splash, R.id.clickRect);
        assertTrue(splash.isFinishing());
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent read = started(splash, ReadActivity.class);
        assertEquals(title.getText().toString(), ((Book) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getTitle());
    }

    // Offline on a later launch, the recommended book's request fails without an unhandled error
    // (which ends the app).
    @Test
    public void offlineTheSplashRecommendationFailsWithoutAnUnhandledError() throws Exception {
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the request ends in setup
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler()); // countdown held
        PrefsHelper.getInstance().putBoolean("channel_config_auto_open_book", false); // a later launch
        String backend = System.getProperty(BackendServer.PROPERTY);
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1");
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[]", unhandled.toString());
        } finally {
            System.setProperty(BackendServer.PROPERTY, backend);
        }
    }

    // Tapping two tags and OK uploads them, stores their ids and opens MainActivity;
    // skip stores "default"; first-run mode ignores back.
    @Test
    public void interestTagsAreStoredOnOkAndDefaultOnSkip() throws Exception {
        Intent firstRun = new Intent().putExtra("key_extra_category", PreferenceChoiceActivity.MODE_FIRST_RUN);
        PreferenceChoiceActivity skip = Robolectric.buildActivity(PreferenceChoiceActivity.class, firstRun).setup().get();
        skip.onBackPressed();
        assertFalse(skip.isFinishing());
        click(skip, R.id.activity_title_text);
        assertEquals("default", PrefsHelper.getInstance().getString("user_interest_tag_init"));
        assertEquals(MainActivity.class.getName(), nextClass(skip));

        PreferenceChoiceActivity pick = Robolectric.buildActivity(PreferenceChoiceActivity.class, firstRun).setup().get();
        RecyclerView grid = pick.findViewById(R.id.commend_rv);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1200);
        // row 0 is the "男频" header; rows 1 and 2 are 都市 (21) and 玄幻 (2)
        grid.getChildAt(1).performClick();
        grid.getChildAt(2).performClick();
        click(pick, R.id.btn_ok);
        await(pick::isFinishing);
        String stored = PrefsHelper.getInstance().getString("user_interest_tag_init");
        assertTrue(stored, "21,2".equals(stored) || "2,21".equals(stored));
        assertEquals(MainActivity.class.getName(), nextClass(pick));
    }

    // A foreign link only finishes; fishreader://jump_to?page=bookshelf brings MainActivity
    // up and has it switch from the store tab it opened on to the shelf.
    @Test
    public void deepLinkJumpToSwitchesMainToShelf() throws Exception {
        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/jump_to?page=bookshelf"));
        StartProxyActivity other = Robolectric.buildActivity(StartProxyActivity.class, foreign).setup().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());

        PrefsHelper.getInstance().putBoolean("channel_config_auto_open_book", false); // a later launch
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pages = main.findViewById(R.id.tab_vp);
        assertEquals(MainActivity.TAB_BOOKSTORE, pages.getCurrentItem());
        shadowOf(main).clearNextStartedActivities();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fishreader://jump_to?page=bookshelf"));
        StartProxyActivity proxy = Robolectric.buildActivity(StartProxyActivity.class, link).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.isFinishing());
        assertEquals(MainActivity.class.getName(), nextClass(proxy));
        assertEquals(MainActivity.TAB_BOOKSHELF, pages.getCurrentItem());
    }

    // With MainActivity up, an openbook link puts the backend's book on the shelf and opens
    // it, and a web_url link opens the page in the web screen.
    @Test
    public void deepLinksOpenBookAndWebPage() throws Exception {
        PrefsHelper.getInstance().putBoolean("channel_config_auto_open_book", false); // a later launch
        BookDao.getInstance().deleteBook("1002"); // put on the shelf by an earlier test's channel book
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        Robolectric.buildActivity(StartProxyActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("fishreader://openbook?bookid=1002"))).setup();
        await(() -> BookDao.getInstance().getBook("1002") != null);
        assertEquals("星海拾光", BookDao.getInstance().getBook("1002").getTitle());
        Intent read = started(main, ReadActivity.class);
        assertEquals("1002", ((Book) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());

        shadowOf(main).clearNextStartedActivities();
        Robolectric.buildActivity(StartProxyActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("fishreader://web_url?jump_url=" + Uri.encode("http://127.0.0.1/h5/gift.html")))).setup();
        Intent web = started(main, FishReaderWebViewActivity.class);
        assertEquals("http://127.0.0.1/h5/gift.html", web.getStringExtra(FishReaderWebViewActivity.urlKey));
    }

    // The ad splash of SplashMajiaActivity ends in MainActivity.
    @Test
    public void adSplashEndsInMain() throws Exception {
        SplashMajiaActivity splash = Robolectric.buildActivity(SplashMajiaActivity.class).setup().get();
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), nextClass(splash));
    }

    // Read history lists the books with a record and "clear" drops every record.
    @Test
    public void readHistoryListsRecordsAndClears() throws Exception {
        Book book = new Book();
        book.setBookId("h1");
        book.setTitle("江城夜雨");
        book.setAuthor("林知秋");
        BookDao.getInstance().saveBook(book);
        ReadRecord record = new ReadRecord();
        record.setBookId("h1");
        record.setChapterTitle("第一章 雨夜");
        BookDao.getInstance().saveRecord(record);

        ReadHistory history = Robolectric.buildActivity(ReadHistory.class).setup().get();
        RecyclerView list = history.findViewById(R.id.activity_read_history_content_layout);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView noData = history.findViewById(R.id.activity_read_history_no_data_text);
        assertEquals(View.GONE, noData.getVisibility());

        click(history, R.id.clear_read_history_tv);
        assertTrue(BookDao.getInstance().getRecords().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    // On the about screen, "检查更新" fetches the remote config (applied to the ad settings) and,
    // the backend offering 1.1.0, shows the update dialog.
    @Test
    public void manualUpdateCheckAppliesConfigAndShowsDialog() throws Exception {
        AdConstants.readerAdPage = 0;
        AdConstants.exitAdPopupTimes = -1;
        // the app opens "about" from the "my" tab: MainActivity has started the action queue and
        // settled its own update check
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ActionDispatcher.getInstance().find("check_upgrade") == null);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about, R.id.about_us_check_update);
        await(() -> about.getSupportFragmentManager().findFragmentByTag("updageSelf") != null);
        Fragment dialog = about.getSupportFragmentManager().findFragmentByTag("updageSelf");
        assertTrue(dialog instanceof UpdateDialogFragment);
        assertEquals(5, AdConstants.readerAdPage);
        assertEquals(1, AdConstants.exitAdPopupTimes);
        assertEquals("v1.1.0", ((TextView) dialog.getView().findViewById(R.id.txv_version)).getText().toString());
    }
}
