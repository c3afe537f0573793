/*
 * Hosts BookStoreFragment in a bare AppCompatActivity and drives its gender pages, which are found
 * through the fragment manager by their "gender" argument, against a BackendServer started before
 * every test. Each test scrolls with show and scrollToEnd, waits for paging to grow the recommend
 * list from three cards to six, then clicks cards and checks the intents recorded by the
 * application's shadow. Some checks read private state by reflection (the presenter's dataLoader
 * page counter and SwipeRefreshLayout's refresh listener), so they depend on those field names and
 * types. waitFor, idle and texts work the same way as the shared helpers in the category test.
 */
package com.ll.fishreader.bookstore.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.ui.activity.CategoryActivity;
import com.ll.fishreader.ui.activity.RankActivity;
import com.ll.fishreader.ui.activity.SerialOrEndActivity;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static com.ll.fishreader.bookstore.fragments.BookStoreFragment.TAB_FEMALE;
import static com.ll.fishreader.bookstore.fragments.BookStoreFragment.TAB_MALE;
import static com.ll.fishreader.bookstore.fragments.BookStoreFragment.TAB_RECOMMEND;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store tab (BookStoreFragment) as MainActivity hosts it, with its recommend, male and female
 * pages fed by /Book/home from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BookStoreFragmentTest {
    /**
     * Minimal host: AppTheme is set before super.onCreate, as AppCompat requires, and commitNow
     * adds the fragment synchronously so its views exist once setup() returns.
     */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle state) {
            setTheme(R.style.AppTheme);
            super.onCreate(state);
            FrameLayout root = new FrameLayout(this);
            // The container id only has to match the one passed to add below.
            root.setId(4242);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(4242, new BookStoreFragment()).commitNow();
        }
    }

    /**
     * A fresh host is built for every test in setUp.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // ">= 3" because on a short screen the second page can already have arrived by the time
        // this check first passes.
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() >= 3);
    }

    @Test
    public void recommendPageShowsCardsPagesAndRefreshes() throws Exception {
        String first = texts(list(TAB_RECOMMEND));
        // The first three cards carry these headings, so all three must be bound and visible.
        assertTrue(first, first.contains("排行") && first.contains("登录领新人礼包") && first.contains("主编力荐"));
        scrollToEnd(TAB_RECOMMEND);
        // Reaching the end asks for page 2, which brings the list from three cards to six.
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 6);
        show(TAB_RECOMMEND, 5);
        assertTrue(texts(list(TAB_RECOMMEND)).contains("猜你喜欢"));
        // Position 3 is scrolled into view first because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        show(TAB_RECOMMEND, 3);
        // card 7021: one row with the hottest book
        assertTrue(texts(list(TAB_RECOMMEND).findViewHolderForAdapterPosition(3).itemView).contains("长安花事"));

        SwipeRefreshLayout.OnRefreshListener pull = null;
        // The listener field is found by its type, not its name; if no field matches, pull stays
        // null and onRefresh below throws.
        for (Field f : SwipeRefreshLayout.class.getDeclaredFields()) {
            if (f.getType() == SwipeRefreshLayout.OnRefreshListener.class) {
                f.setAccessible(true);
                pull = (SwipeRefreshLayout.OnRefreshListener) f.get(find(pageView(TAB_RECOMMEND), SwipeRefreshLayout.class));
            }
        }
        // Showing the last card asked for page 3 (empty); its answer comes before the pull, as a
        // later one would move the reloaded paging on (the loader counts a page when it arrives).
        Object loader = ReflectionHelpers.getField(ReflectionHelpers.getField(fragment(TAB_RECOMMEND), "presenter"), "dataLoader");
        // Pages 2 and 3 have both arrived once the counter reads 4, so no late answer can advance
        // the paging after the refresh.
        waitFor(() -> ReflectionHelpers.<Integer>getField(loader, "page") == 4);
        show(TAB_RECOMMEND, 0); // a pull starts at the top of the list
        // The listener is called directly instead of simulating a swipe; the refresh brings the
        // list back to its first three cards.
        pull.onRefresh();
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 3);
        assertTrue(texts(list(TAB_RECOMMEND)).contains("排行"));
        // paging starts again at page 2 after a refresh
        scrollToEnd(TAB_RECOMMEND);
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 6);
        // the reloaded batch card rotates through its own four books only: the second batch is
        // 星海拾光 雾隐山庄 长安花事
        show(TAB_RECOMMEND, 4);
        // Two clicks with an idle after each let the card rebind between them, so the second batch
        // named above is what is left showing.
        TextView action = host.findViewById(R.id.container_card7010_action);
        action.performClick();
        idle();
        action.performClick();
        idle();
        assertTrue(texts(host.findViewById(R.id.container_card7010_container)).contains("雾隐山庄"));
    }

    // At 720x1280 the first page's three cards leave part of the list empty: the next page is
    // asked for without a scroll.
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void recommendPageThatDoesNotFillTheListAsksForTheNextPage() throws Exception {
        // No scroll is made here: the six cards can only come from the request issued when the
        // short first page left the list unfilled.
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 6);
        show(TAB_RECOMMEND, 5);
        assertTrue(texts(list(TAB_RECOMMEND)).contains("猜你喜欢"));
    }

    @Test
    public void genderTabsLoadTheirOwnPages() throws Exception {
        // The female page loads nothing until its tab is tapped.
        assertEquals(0, list(TAB_FEMALE).getAdapter().getItemCount());
        // tapping the current tab again brings its list back to the top
        list(TAB_RECOMMEND).scrollBy(0, 200);
        // The offset is checked before the tap so that the later zero can only come from the tap.
        assertTrue(list(TAB_RECOMMEND).computeVerticalScrollOffset() > 0);
        host.findViewById(R.id.fragment_book_store_category_text_recommend).performClick();
        idle();
        assertEquals(0, list(TAB_RECOMMEND).computeVerticalScrollOffset());

        host.findViewById(R.id.fragment_book_store_category_text_male).performClick();
        // Each gender page gets two cards, and each shows only books of its own gender.
        waitFor(() -> list(TAB_MALE).getAdapter().getItemCount() == 2);
        String male = texts(list(TAB_MALE));
        assertTrue(male, male.contains("男生新书") && male.contains("江城夜雨") && !male.contains("长安花事"));

        host.findViewById(R.id.fragment_book_store_category_text_female).performClick();
        waitFor(() -> list(TAB_FEMALE).getAdapter().getItemCount() == 2);
        String female = texts(list(TAB_FEMALE));
        assertTrue(female, female.contains("女生新书") && female.contains("长安花事") && !female.contains("江城夜雨"));
    }

    @Test
    public void card7050OpensRankCategoryFinishedAndSerial() {
        // Each startActivity is recorded and nextStarted removes it, so every assertion reads the
        // intent of the click just before it.
        host.findViewById(R.id.container_card7050_item1).performClick();
        assertEquals(RankActivity.class.getName(), nextStarted().getComponent().getClassName());
        host.findViewById(R.id.container_card7050_item2).performClick();
        assertEquals(CategoryActivity.class.getName(), nextStarted().getComponent().getClassName());
        host.findViewById(R.id.container_card7050_item3).performClick();
        Intent finished = nextStarted();
        assertEquals(SerialOrEndActivity.class.getName(), finished.getComponent().getClassName());
        // The finished item passes status 1 and the serial item passes 0; -1 shows up only if the
        // extra is missing.
        assertEquals(1, finished.getIntExtra("key_extra_show_status", -1));
        host.findViewById(R.id.container_card7050_item4).performClick();
        assertEquals(0, nextStarted().getIntExtra("key_extra_show_status", -1));
    }

    @Test
    public void bookItemsOpenTheirDetail() throws Exception {
        // card 7022's first item is the hottest book
        show(TAB_RECOMMEND, 2);
        ((ViewGroup) host.findViewById(R.id.container_card7020_ll)).getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extras' toString is used as the message, so a failure shows which book id was passed
        // instead of 1003.
        assertTrue(String.valueOf(detail.getExtras()), detail.getExtras().toString().contains("1003"));

        scrollToEnd(TAB_RECOMMEND);
        // Card 7010 sits on the second page, so the list must first grow to six cards.
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 6);
        // card 7010's first row is the newest book, a BookItemView row
        show(TAB_RECOMMEND, 4);
        ((ViewGroup) host.findViewById(R.id.container_card7010_container)).getChildAt(0).performClick();
        assertTrue(nextStarted().getExtras().toString().contains("1003"));
    }

    @Test
    public void batchCardRotatesToTheNextBooks() throws Exception {
        scrollToEnd(TAB_RECOMMEND);
        waitFor(() -> list(TAB_RECOMMEND).getAdapter().getItemCount() == 6);
        show(TAB_RECOMMEND, 4);
        ViewGroup batch = host.findViewById(R.id.container_card7010_container);
        // The batch card shows three of its four books at a time.
        assertEquals(3, batch.getChildCount());
        assertTrue(texts(batch).contains("长安花事") && !texts(batch).contains("雾隐山庄"));
        TextView action = host.findViewById(R.id.container_card7010_action);
        assertEquals("换一批", action.getText().toString());
        // After one click the fourth book, 雾隐山庄, leads and the first two shown follow it, while
        // the third, 星海拾光, drops out.
        action.performClick();
        idle();
        // newest first: 长安花事 江城夜雨 星海拾光 | 雾隐山庄, then the shown three go to the tail
        String rotated = texts(batch);
        assertEquals(3, batch.getChildCount());
        assertTrue(rotated, rotated.indexOf("雾隐山庄") >= 0
                && rotated.indexOf("雾隐山庄") < rotated.indexOf("长安花事")
                && rotated.indexOf("长安花事") < rotated.indexOf("江城夜雨") && !rotated.contains("星海拾光"));
    }

    @Test
    public void floatWidgetShowsHidesWhileScrollingAndOpensItsTarget() throws Exception {
        View widget = host.findViewById(R.id.fragment_book_store_float);
        // The widget appears only once its own data has loaded, hence the wait.
        waitFor(() -> widget.getVisibility() == View.VISIBLE);
        list(TAB_RECOMMEND).smoothScrollBy(0, 50);
        // The assertion message reports the scroll state and whether the list can scroll further,
        // because a list that cannot move never hides the widget.
        assertEquals("state " + list(TAB_RECOMMEND).getScrollState() + " can " + list(TAB_RECOMMEND).canScrollVertically(1),
                View.GONE, widget.getVisibility());
        // Two seconds of looper time let the smooth scroll finish and the widget come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, widget.getVisibility());

        widget.performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getExtras().toString().contains("1003"));
    }

    /** The page whose gender argument is the given TAB_* value. */
    private Fragment fragment(int gender) {
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // GenderFragment pages are expected to carry arguments; other fragments in the manager
            // are skipped.
            if (f instanceof GenderFragment && f.getArguments().getInt("gender") == gender) {
                return f;
            }
        }
        // An AssertionError makes a missing page fail the test with the gender asked for.
        throw new AssertionError("no page " + gender);
    }

    private View pageView(int gender) {
        return fragment(gender).getView();
    }

    private RecyclerView list(int gender) {
        // The page's ScrollRefreshRecyclerView wraps the RecyclerView that actually holds the
        // cards.
        return ((ScrollRefreshRecyclerView) pageView(gender).findViewById(R.id.fragment_book_store_gender_rv))
                .getRecyclerView();
    }

    private void show(int gender, int position) {
        list(gender).scrollToPosition(position);
        // The idle lets the layout pass run so the target row is bound before anyone looks it up.
        idle();
    }

    private void scrollToEnd(int gender) {
        // Starting from the top and scrolling 100000 px, far more than the list's height, leaves
        // it stopped at its last card.
        show(gender, 0);
        list(gender).scrollBy(0, 100000);
        idle();
    }

    private static Intent nextStarted() {
        // Fails right away when no activity was started, rather than with a null pointer later on.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Depth-first search that checks v itself first and returns the first match, or null when the
     * tree has no view of that type.
     */
    private static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " " : "");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
