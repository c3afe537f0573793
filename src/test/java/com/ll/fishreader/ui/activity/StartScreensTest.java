package com.ll.fishreader.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.pangolin.AdConstants;
import com.ll.fishreader.update.UpdateDialogFragment;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.freereader4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start screens: splash, interest tags, deep links, ad splash, read history, about/update. */
@RunWith(RobolectricTestRunner.class)
public class StartScreensTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("condition not reached in 10 s", done.call());
    }

    private static String nextClass(android.app.Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    // Job A: the countdown runs 5..0 and, on a first run (no tags stored), opens the tag picker;
    // once tags are stored it opens MainActivity.
    @Test
    public void splashCountsDownToTagPickerThenToMain() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView count = splash.findViewById(R.id.jump_widget_3);
        assertEquals("5", count.getText().toString());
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
        again.findViewById(R.id.jump).performClick();
        assertEquals(MainActivity.class.getName(), nextClass(again));
    }

    // Job L: tapping two tags and OK uploads them, stores their ids and opens MainActivity;
    // skip stores "default"; first-run mode ignores back.
    @Test
    public void interestTagsAreStoredOnOkAndDefaultOnSkip() throws Exception {
        Intent firstRun = new Intent().putExtra("key_extra_category", PreferenceChoiceActivity.MODE_FIRST_RUN);
        PreferenceChoiceActivity skip = Robolectric.buildActivity(PreferenceChoiceActivity.class, firstRun).setup().get();
        skip.onBackPressed();
        assertFalse(skip.isFinishing());
        skip.findViewById(R.id.activity_title_text).performClick();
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
        pick.findViewById(R.id.btn_ok).performClick();
        await(pick::isFinishing);
        String stored = PrefsHelper.getInstance().getString("user_interest_tag_init");
        assertTrue(stored, "21,2".equals(stored) || "2,21".equals(stored));
        assertEquals(MainActivity.class.getName(), nextClass(pick));
    }

    // Job D: fishreader://jump_to?page=bookshelf starts MainActivity, which then shows the shelf
    // tab (it would open on the store); a foreign link just finishes.
    @Test
    public void deepLinkJumpToOpensMainOnShelf() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fishreader://jump_to?page=bookshelf"));
        StartProxyActivity proxy = Robolectric.buildActivity(StartProxyActivity.class, link).setup().get();
        assertTrue(proxy.isFinishing());
        Intent next = shadowOf(proxy).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_BOOKSHELF, ((ViewPager) main.findViewById(R.id.tab_vp)).getCurrentItem());

        Intent foreign = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.com/jump_to?page=bookshelf"));
        StartProxyActivity other = Robolectric.buildActivity(StartProxyActivity.class, foreign).setup().get();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    // Job C: the ad splash of SplashMajiaActivity ends in MainActivity.
    @Test
    public void adSplashEndsInMain() throws Exception {
        SplashMajiaActivity splash = Robolectric.buildActivity(SplashMajiaActivity.class).setup().get();
        for (int i = 0; i < 500 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(MainActivity.class.getName(), nextClass(splash));
    }

    // Job S: read history lists the books with a record and "clear" drops every record.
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

        history.findViewById(R.id.clear_read_history_tv).performClick();
        assertTrue(BookDao.getInstance().getRecords().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }

    // J18 + J19: "检查更新" fetches the remote config (applied to the ad settings) and, the backend
    // offering 1.1.0, shows the update dialog.
    @Test
    public void manualUpdateCheckAppliesConfigAndShowsDialog() throws Exception {
        AdConstants.readerAdPage = 0;
        AdConstants.exitAdPopupTimes = -1;
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.about_us_check_update).performClick();
        await(() -> about.getSupportFragmentManager().findFragmentByTag("updageSelf") != null);
        Fragment dialog = about.getSupportFragmentManager().findFragmentByTag("updageSelf");
        assertTrue(dialog instanceof UpdateDialogFragment);
        assertEquals(5, AdConstants.readerAdPage);
        assertEquals(1, AdConstants.exitAdPopupTimes);
        assertNotNull(dialog.getView());
    }
}
