/*
 * Robolectric tests that open the store's screens against a local backend started before each
 * test, wait for their lists to fill, then click tabs and rows and check the resulting data or
 * Intent. Waiting goes through waitFor, which idles the main looper and sleeps 20 ms up to 500
 * times, about 10 s. Rows are found by their shown text: texts flattens a view tree into
 * space-separated strings, and row matches against that. Started activities are read from the
 * application's shadow with nextStarted, which fails on a null Intent.
 */
package com.ll.fishreader.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.bookstore.activity.CategorySubActivity;
import com.ll.freereader4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.StoreService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store's own screens, opened the way card 7050 and the preference screen open them: rank
 * lists, the category list, the serial and finished lists, and the interest-tag upload.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreActivitiesTest {

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
    }

    @Test
    public void rankListsEachGenderAndReloadsOnTheOtherList() throws Exception {
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        assertNull(rank.getSupportActionBar()); // only its own title row
        ViewPager pager = rank.findViewById(R.id.activity_rank_viewpager);
        // count gives -1 until an adapter is set, so this holds only once both pages exist and
        // each has an adapter with exactly two items.
        waitFor(() -> pager.getChildCount() == 2 && count(page(pager, 0)) == 2 && count(page(pager, 1)) == 2);
        String male = texts(page(pager, 0));
        assertTrue(male, male.contains("1. 江城夜雨") && male.contains("2. 星海拾光") && !male.contains("长安花事"));
        assertTrue(texts(page(pager, 1)).contains("1. 长安花事"));

        // The first items are kept so that a reload can be seen as a new object at position 0,
        // whether or not its content changed.
        Object femaleBefore = ((RankActivity.RankBookAdapter) page(pager, 1).getAdapter()).getItem(0);
        Object maleBefore = ((RankActivity.RankBookAdapter) page(pager, 0).getAdapter()).getItem(0);
        // This click must reload both pages, not just the visible one; the wait below checks both.
        rank.findViewById(R.id.rank_category_2).performClick();
        // both lists reload
        waitFor(() -> ((RankActivity.RankBookAdapter) page(pager, 1).getAdapter()).getItem(0) != femaleBefore
                && ((RankActivity.RankBookAdapter) page(pager, 0).getAdapter()).getItem(0) != maleBefore);

        // The female tab only moves the pager to page 1; the row clicked next is still on the male
        // page 0.
        rank.findViewById(R.id.activity_title_text_female).performClick();
        assertEquals(1, pager.getCurrentItem());
        // Child 1 of the male list is its second row, "2. 星海拾光", so the detail Intent must carry
        // id 1002.
        page(pager, 0).getChildAt(1).performClick();
        Intent detail = nextStarted();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The id is looked for anywhere in the extras' text, not under a named key.
        assertTrue(detail.getExtras().toString().contains("1002"));
    }

    @Test
    public void categoryListOpensTheCategoryBookList() throws Exception {
        CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertNull(categories.getSupportActionBar());
        RecyclerView list = categories.findViewById(R.id.category_list_rv);
        waitFor(() -> count(list) == 4);
        View city = row(list, "都市");
        // The flattened row text holds the category's book count as well as its name.
        assertTrue(texts(city).contains("1本"));
        city.performClick();
        Intent sub = nextStarted();
        assertEquals(CategorySubActivity.class.getName(), sub.getComponent().getClassName());
        assertEquals("21", sub.getStringExtra("extra_category_id"));
        assertEquals("都市", sub.getStringExtra("extra_category_name"));
    }

    @Test
    public void serialAndFinishedListsShowTheirChannels() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // start only issues the Intent; the test builds the activity itself from that Intent. Mode
        // 0 gives the serial list and mode 1 the finished list.
        SerialOrEndActivity.start(from, 0);
        SerialOrEndActivity serial = Robolectric.buildActivity(SerialOrEndActivity.class, nextStarted()).setup().get();
        assertNull(serial.getSupportActionBar());
        // maleRecycler wraps a RecyclerView; its item count is read from the inner list, while
        // texts flattens the whole wrapper.
        waitFor(() -> count(serial.maleRecycler.getRecyclerView()) == 1);
        String male = texts(serial.maleRecycler);
        assertTrue(male, male.contains("江城夜雨") && !male.contains("星海拾光"));
        serial.findViewById(R.id.activity_title_text_female).performClick();
        waitFor(() -> count(serial.femaleRecycler.getRecyclerView()) == 1);
        assertTrue(texts(serial.femaleRecycler).contains("长安花事"));

        SerialOrEndActivity.start(from, 1);
        SerialOrEndActivity finished = Robolectric.buildActivity(SerialOrEndActivity.class, nextStarted()).setup().get();
        waitFor(() -> count(finished.maleRecycler.getRecyclerView()) == 1);
        assertTrue(texts(finished.maleRecycler).contains("星海拾光"));
    }

    @Test
    public void chosenInterestTagsAreUploaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreferenceChoiceActivity.class)
                .putExtra("key_extra_category", PreferenceChoiceActivity.MODE_EDIT);
        PreferenceChoiceActivity choice = Robolectric.buildActivity(PreferenceChoiceActivity.class, intent).setup().get();
        RecyclerView tags = choice.findViewById(R.id.commend_rv);
        // Pending main-looper work runs first, so the tag rows exist as children before row
        // searches them.
        idle();
        row(tags, "都市").performClick();
        row(tags, "科幻").performClick();
        choice.findViewById(R.id.btn_ok).performClick();
        // Waiting for two tags means the upload has reached the backend. The sets are then
        // compared because the order of the two ids is not fixed.
        waitFor(() -> StoreService.interestTags().size() == 2);
        assertEquals(new HashSet<>(Arrays.asList("21", "58")), new HashSet<>(StoreService.interestTags()));
        waitFor(choice::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static RecyclerView page(ViewPager pager, int index) {
        return (RecyclerView) pager.getChildAt(index);
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The row of a list that shows exactly this text. */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row whose texts are "都市" and "1本" flattens to "都市 1本 ", and with a leading space
            // it becomes " 都市 1本 ". That contains " 都市 ", but not " 都 ", so a part of a word never
            // matches.
            if ((" " + texts(list.getChildAt(i))).contains(" " + text + " ")) {
                return list.getChildAt(i);
            }
        }
        // Only children that are currently laid out are searched, so a row scrolled off screen is
        // reported as missing.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        // Each TextView adds its text plus one space. A view that is not VISIBLE adds nothing, and
        // neither do its children.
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
        // One more idle runs any work still posted, so the final check sees the UI after that work
        // has run.
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
