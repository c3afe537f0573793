package com.ll.fishreader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.login.model.user.UserInfo;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.ui.dialog.BottomPopupDialog;
import com.ll.fishreader.ui.dialog.ExitDialog;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's four pages: tabs and commands, back and exit, the shelf tab, the "my" tab, web screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        rearmClicks();
        // A later launch: the first one's channel book (StartScreensTest) was opened already.
        PrefsHelper.getInstance().putBoolean("channel_config_auto_open_book", false);
    }

    @After
    public void tearDown() {
        if (LoginManager.getInstance().isLogin()) {
            LoginManager.getInstance().logout();
        }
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

    private static MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String clickAndGetStarted(Activity activity, int viewId) {
        click(activity, viewId);
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static int page(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.tab_vp)).getCurrentItem();
    }

    // MainActivity opens on the store, tabs switch pages, and the local-broadcast and new-intent
    // commands select the shelf or store.
    @Test
    public void tabsAndCommandsSwitchPages() throws Exception {
        MainActivity main = launch();
        assertEquals(MainActivity.TAB_BOOKSTORE, page(main));
        click(main, R.id.main_tab_my);
        assertEquals(MainActivity.TAB_MY, page(main));
        click(main, R.id.main_tab_book_shelf);
        assertEquals(MainActivity.TAB_BOOKSHELF, page(main));

        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("gotoBookStore"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TAB_BOOKSTORE, page(main));

        Intent toShelf = new Intent(main, MainActivity.class).putExtra(MainActivity.EXTRA_GOTO, MainActivity.PAGE_BOOKSHELF);
        main.onNewIntent(toShelf);
        assertEquals(MainActivity.TAB_BOOKSHELF, page(main));
    }

    // The first back of the day shows the exit dialog; afterwards back toasts and a
    // second press within 2 s exits.
    @Test
    public void backShowsExitDialogThenExitsOnSecondPress() throws Exception {
        MainActivity main = launch();
        main.onBackPressed();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ExitDialog") instanceof ExitDialog);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    // The shelf tab shows the stored books and the backend's read-time tip and
    // announcements; a book opens the reader, the clock icon the read history.
    @Test
    public void shelfShowsStoredBooksAndNoticesAndOpensBook() throws Exception {
        for (Book stored : BookDao.getInstance().getShelfBooks()) { // the shelf holds just this book
            BookDao.getInstance().deleteBook(stored.getBookId());
        }
        Book book = new Book();
        book.setBookId("s1");
        book.setTitle("江城夜雨");
        book.setAuthor("林知秋");
        BookDao.getInstance().saveBook(book);
        PrefsHelper.getInstance().putBoolean("add_book_to_shelf", true);

        MainActivity main = launch();
        assertEquals(MainActivity.TAB_BOOKSHELF, page(main));
        RecyclerView shelf = ((ScrollRefreshRecyclerView) main.findViewById(R.id.book_shelf_rv_content)).getRecyclerView();
        TextView tip = main.findViewById(R.id.tv_read_time_tips);
        ViewFlipper notices = main.findViewById(R.id.book_shelf_viewflipper);
        await(() -> shelf.getChildCount() > 0 && tip.getText().toString().contains("已阅读")
                && notices.getChildCount() > 0);
        TextView notice = notices.getChildAt(0).findViewById(R.id.tv_activity);
        assertTrue(notice.getText().toString().startsWith("新书上架"));

        shelf.getChildAt(0).performClick();
        Intent read = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadActivity.class.getName(), read.getComponent().getClassName());
        assertEquals("s1", ((Book) read.getParcelableExtra(ReadActivity.EXTRA_COLL_BOOK)).getBookId());
        assertEquals(ReadHistory.class.getName(), clickAndGetStarted(main, R.id.iv_read_recent));
    }

    // A later run offers the other shelf's books, once they are found in the store, on back;
    // the offer adds them to the shelf.
    @Test
    public void laterRunOffersTheOtherShelfsBooksOnBack() throws Exception {
        File shelfFile = new File(Environment.getExternalStorageDirectory(), "fishreader/shelf.json");
        shelfFile.getParentFile().mkdirs();
        Files.write(shelfFile.toPath(), "[{\"name\":\"星海拾光\",\"author\":\"沈星河\"}]".getBytes(StandardCharsets.UTF_8));
        PrefsHelper.getInstance().putBoolean("add_other_book_to_shelf", true);

        MainActivity main = launch();
        java.lang.reflect.Field found = MainActivity.class.getDeclaredField("addableBooks");
        found.setAccessible(true);
        await(() -> found.get(main) != null && !((List<?>) found.get(main)).isEmpty());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        BottomPopupDialog offer = (BottomPopupDialog) main.getSupportFragmentManager().findFragmentByTag("adBookShelfDialog");
        TextView message = offer.getView().findViewById(R.id.popup_message);
        assertTrue(message.getText().toString().contains("《星海拾光》"));

        offer.getView().findViewById(R.id.popup_positive).performClick();
        assertTrue(BookDao.getInstance().getShelfBooks().stream().anyMatch(b -> "星海拾光".equals(b.getTitle())));
        assertFalse(main.isFinishing());
    }

    // Logged out, the "my" tab shows the sign-in prompt and zeros and routes its entries;
    // after a sign-in it shows the backend's stats and the logout entry.
    @Test
    public void myTabShowsLoggedOutStateRoutesAndStatsAfterSignIn() throws Exception {
        MainActivity main = launch();
        click(main, R.id.main_tab_my);
        TextView name = main.findViewById(R.id.my_personal_name_text);
        TextView other = main.findViewById(R.id.my_personal_other_info);
        View logout = main.findViewById(R.id.my_fragment_logout);
        assertEquals("点击登录", name.getText().toString());
        assertEquals("0", other.getText().toString());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(ReadHistory.class.getName(), clickAndGetStarted(main, R.id.my_fragment_recent_record));
        assertEquals(AboutUsActivity.class.getName(), clickAndGetStarted(main, R.id.my_fragment_about_us));
        click(main, R.id.my_fragment_user_interest_tag);
        Intent tags = shadowOf(main).getNextStartedActivity();
        assertEquals(PreferenceChoiceActivity.MODE_EDIT, tags.getIntExtra("key_extra_category", 0));

        click(main, R.id.my_fragment_money); // logged out: the money page waits for the sign-in

        LoginManager.getInstance().signIn(new UserInfo("u1", "鱼友", null));
        Intent money = shadowOf(main).getNextStartedActivity();
        assertEquals(FishReaderWebViewActivity.class.getName(), money.getComponent().getClassName());
        assertEquals(UrlConfig.getMoneyUrl(), money.getStringExtra(FishReaderWebViewActivity.urlKey));
        await(() -> other.getText().toString().startsWith("已完成"));
        assertEquals("鱼友", name.getText().toString());
        assertEquals(View.VISIBLE, logout.getVisibility());
    }

    // The help entry opens the web screen, which loads the backend's help page (with the
    // page names appended) and closes on back when it has no history.
    @Test
    public void helpOpensWebScreenLoadingBackendPage() throws Exception {
        MainActivity main = launch();
        click(main, R.id.main_tab_my);
        click(main, R.id.my_fragment_help);
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(FishReaderWebViewActivity.class.getName(), web.getComponent().getClassName());
        FishReaderWebViewActivity screen = Robolectric.buildActivity(FishReaderWebViewActivity.class, web).setup().get();
        await(() -> {
            WebView view = findWebView(screen.getWindow().getDecorView());
            String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
            return url != null && url.startsWith(System.getProperty(BackendServer.PROPERTY) + "/h5/help.html?curpage=");
        });
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // The welfare tab's page loads only once shown, from the backend with start_from, and
    // the page is told by a JS event that it became visible.
    @Test
    public void welfarePageLoadsWhenShownAndGetsVisibilityEvent() throws Exception {
        MainActivity main = launch();
        View page = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.ll.fishreader.webview.FishReaderWebViewFragment)
                .findFirst().get().getView();
        WebView before = findWebView(page);
        assertTrue(before == null || shadowOf(before).getLastLoadedUrl() == null);

        ((ViewPager) main.findViewById(R.id.tab_vp)).setCurrentItem(MainActivity.TAB_WEBVIEW);
        await(() -> {
            WebView view = findWebView(page);
            String url = view == null ? null : shadowOf(view).getLastLoadedUrl();
            return url != null && url.startsWith(System.getProperty(BackendServer.PROPERTY) + "/h5/welfare.html")
                    && url.contains("start_from=MainActivity");
        });
        String js = shadowOf(findWebView(page)).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onWebViewVisibleHint") || js.contains("onWebViewResume"));
    }

    private static WebView findWebView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
