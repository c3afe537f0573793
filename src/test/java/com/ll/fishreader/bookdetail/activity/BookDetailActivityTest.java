/*
 * Drives BookDetailActivity under Robolectric against BackendServer. setUp starts that server and
 * keeps the address it returns, and tearDown writes the address back into the
 * BackendServer.PROPERTY system property, because two tests point that property at a port where
 * nothing answers. setUp also clears BookDao's static instance, and tearDown closes that DAO's
 * database, so every test builds its DAO on the database Robolectric gives it. Each test opens the
 * screen through open, which waits with await, then clicks views and checks texts, stored rows,
 * toasts and the next started Activity.
 */
package com.ll.fishreader.bookdetail.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.gen.DaoSession;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.local.BookKeyCache;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.freereader4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The book detail screen as the app opens it (BookDetailActivity.start with a book id), against
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {
    private Application app;
    /**
     * Address returned by BackendServer.start; the tests that break the network depend on tearDown
     * restoring it.
     */
    private String backend;

    @Before
    public void setUp() throws Exception {
        backend = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a fresh database; the DAO singleton must not keep the old one.
        ReflectionHelpers.setStaticField(BookDao.class, "instance", null);
    }

    @After
    public void tearDown() {
        System.setProperty(BackendServer.PROPERTY, backend);
        BookDao dao = ReflectionHelpers.getStaticField(BookDao.class, "instance");
        // The field is null when nothing in the test asked for the DAO; otherwise its session's
        // database is closed before the next test gets a new one.
        if (dao != null) {
            ((DaoSession) ReflectionHelpers.getField(dao, "session")).getDatabase().close();
        }
    }

    /**
     * Runs up to 500 rounds: advance the main looper's clock by 20 ms, check the condition, then
     * sleep 20 ms of real time. That gives about 10 s of looper time and 10 s of real time before
     * it fails with an AssertionError naming what.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            // The real sleep lets work on other threads finish and post its result, which the next
            // idleFor then runs on the main looper.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts the screen the way the app does, and waits until the book (by title) is shown. */
    private BookDetailActivity open(String bookId, String title) throws InterruptedException {
        // Robolectric records the Intent from start instead of launching it, so the Intent is read
        // from the application's shadow and built by hand.
        BookDetailActivity.start(app, bookId);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BookDetailActivity activity = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // A null title means the caller expects the load to fail, so there is nothing to wait for.
        if (title != null) {
            TextView titleTv = activity.findViewById(R.id.book_detail_title_tv);
            await("the detail of " + bookId, () -> title.contentEquals(titleTv.getText()));
        }
        return activity;
    }

    /** The screen is recreated before the key lookup answers: the restored screen still shows the book. */
    @Test
    public void recreatedBeforeTheKeyArrivesStillShowsTheBook() throws Exception {
        // Actions scheduled on a TestScheduler run only when triggerActions is called, so the key
        // lookup stays pending across the recreate below.
        TestScheduler io = new TestScheduler(); // holds the key lookup until triggered
        RxJavaPlugins.setIoSchedulerHandler(s -> io);
        try {
            BookDetailActivity.start(app, "1001");
            ActivityController<BookDetailActivity> controller = Robolectric.buildActivity(
                    BookDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
            // The Activity is destroyed and rebuilt while the lookup is still held;
            // controller.get() then returns the new instance.
            controller.recreate();
            TextView titleTv = controller.get().findViewById(R.id.book_detail_title_tv);
            await("the restored detail", () -> {
                // Each poll releases whatever io work is queued and then checks the recreated
                // screen's title.
                io.triggerActions();
                return "江城夜雨".contentEquals(titleTv.getText());
            });
        } finally {
            // Puts the default schedulers back, so the other tests do not run on this
            // TestScheduler.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Expects the id to be a RecyclerView that has an adapter; any other view makes the cast fail.
     */
    private static int items(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    private static View click(BookDetailActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Runs the main-thread work the click posted, such as page switches or UI updates, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The id is looked up as the book's key (the id the shelf and reader use too), and the book is shown with tags, intro, related books and catalogue. */
    @Test
    public void opensBookWithTagsIntroRelatedAndCatalogue() throws Exception {
        BookDetailActivity activity = open("1001", "江城夜雨");

        // After the lookup the key cache maps the id to its key, here 1001 to 1001.
        assertEquals("1001", BookKeyCache.getInstance().get("1001"));
        assertEquals("林知秋", ((TextView) activity.findViewById(R.id.book_detail_author_tv)).getText().toString());
        assertEquals("连载中", ((TextView) activity.findViewById(R.id.book_detail_status_isover)).getText().toString());
        ViewGroup tags = activity.findViewById(R.id.book_detail_tags_fl);
        assertEquals(2, tags.getChildCount());
        assertEquals("都市", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("成长", ((TextView) tags.getChildAt(1)).getText().toString());
        // The intro and the lists are looked up from the decor view rather than through
        // activity.findViewById.
        View root = activity.getWindow().getDecorView();
        assertEquals("小城青年周远回到江城，在一家旧书店里重新找回自己的路。",
                ((TextView) root.findViewById(R.id.book_detail_brief_intro_tv)).getText().toString());
        assertTrue(items(root, R.id.book_detail_related_rv) > 0);
        // Book 1001 comes back from the server with three catalogue entries.
        assertEquals(3, items(root, R.id.book_detail_catalogue_rv));
        assertTrue(activity.findViewById(R.id.book_detail_add_book_shelf_btn).isEnabled());
    }

    /** Adding to the shelf stores the book and locks the button, also when the book is opened again. */
    @Test
    public void addsBookToShelf() throws Exception {
        BookDetailActivity activity = open("1001", "江城夜雨");

        Button add = (Button) click(activity, R.id.book_detail_add_book_shelf_btn);

        Book stored = BookDao.getInstance().getBook("1001");
        assertNotNull(stored);
        assertTrue(stored.isInShelf());
        // The first add also sets the add_book_to_shelf preference to true.
        assertTrue(PrefsHelper.getInstance().getBoolean("add_book_to_shelf", false));
        assertEquals("已加入书架", add.getText().toString());
        assertFalse(add.isEnabled());
        assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());

        // A second screen, built from scratch, takes the locked button state from the book stored
        // in BookDao.
        Button again = open("1001", "江城夜雨").findViewById(R.id.book_detail_add_book_shelf_btn);
        assertEquals("已加入书架", again.getText().toString());
        assertFalse(again.isEnabled());
    }

    /** The read button, and a catalogue row, open the reader with the book. */
    @Test
    public void readButtonAndCatalogueRowOpenReader() throws Exception {
        BookDetailActivity activity = open("1001", "江城夜雨");

        click(activity, R.id.book_detail_read_btn);
        Intent read = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("1001", ((Book) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());
        // The default is true, so this passes only when the extra is present and false.
        assertFalse(read.getBooleanExtra(ReadActivity.EXTRA_IS_COLLECTED, true));
        assertTrue((read.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        RecyclerView catalogue = activity.getWindow().getDecorView().findViewById(R.id.book_detail_catalogue_rv);
        // The catalogue tab shows the list; it is then measured and laid out at 480x800 so
        // RecyclerView creates row views, since without a layout getChildAt(0) returns null.
        click(activity, R.id.book_detail_catalogue_tv);
        catalogue.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        catalogue.layout(0, 0, 480, 800);
        catalogue.getChildAt(0).performClick();
        // The Intent started by the row is read from the application's shadow.
        Intent fromRow = shadowOf(app).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), fromRow.getComponent().getClassName());
        assertEquals("江城夜雨", ((Book) fromRow.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getTitle());
    }

    /** The tabs switch the pages, feedback opens the web page, back closes the screen. */
    @Test
    public void tabsFeedbackAndBack() throws Exception {
        BookDetailActivity activity = open("1001", "江城夜雨");
        ViewPager pager = activity.findViewById(R.id.viewpager);

        click(activity, R.id.book_detail_catalogue_tv);
        // The catalogue tab selects page 1 and the intro tab page 0.
        assertEquals(1, pager.getCurrentItem());
        click(activity, R.id.book_detail_brief_intro_title_tv);
        assertEquals(0, pager.getCurrentItem());

        click(activity, R.id.book_detail_shuquan_iv);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(FishReaderWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://api.novelapp.example/feedback.html?type=timeline&curpage=sqan",
                web.getStringExtra(FishReaderWebViewActivity.urlKey));

        click(activity, R.id.book_detail_back_iv);
        assertTrue(activity.isFinishing());
    }

    /** A failed load shows the error view, and tapping it loads the book again. */
    @Test
    public void failedLoadShowsErrorAndReloads() throws Exception {
        // Unlike the unresolved-id test below, the id already has a cached key here, so the
        // failure comes from loading the detail.
        BookKeyCache.getInstance().put("1002", "1002");
        // Nothing is expected to answer on port 1 of the loopback address, so requests fail.
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1");
        BookDetailActivity activity = open("1002", null);
        ViewGroup refresh = activity.findViewById(R.id.refresh_layout);
        TextView title = activity.findViewById(R.id.book_detail_title_tv);
        // A one-element array lets the lambda hand back the view it finds, since captured locals
        // must be effectively final.
        View[] error = new View[1];
        await("the error view", () -> {
            // Any visible TextView child of the refresh layout counts as the error view; if
            // several match, the last one is kept.
            for (int i = 0; i < refresh.getChildCount(); i++) {
                View child = refresh.getChildAt(i);
                if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                    error[0] = child;
                }
            }
            return error[0] != null;
        });
        // After the failed load the title stays empty.
        assertEquals("", title.getText().toString());

        // The working address is restored before the tap, so the reload reaches the server.
        System.setProperty(BackendServer.PROPERTY, backend);
        error[0].performClick();
        await("the reloaded detail", () -> "星海拾光".contentEquals(title.getText()));
        // Once the book is shown the error view is hidden again.
        assertEquals(View.GONE, error[0].getVisibility());
        assertEquals("已完结", ((TextView) activity.findViewById(R.id.book_detail_status_isover)).getText().toString());
    }

    /** When the id cannot be turned into a key, both buttons stay disabled and the user is told. */
    @Test
    public void unresolvedIdKeepsButtonsDisabled() throws Exception {
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1");
        BookDetailActivity activity = open("1003", null);
        await("the network toast", () -> "网络错误，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(activity.findViewById(R.id.book_detail_add_book_shelf_btn).isEnabled());
        assertFalse(activity.findViewById(R.id.book_detail_read_btn).isEnabled());
        // A failed lookup leaves no key cached for the id.
        assertNull(BookKeyCache.getInstance().get("1003"));
    }
}
