/*
 * Drives CategorySubActivity under Robolectric against a BackendServer started in each test,
 * clicking its controls and then polling until the book and sub-category adapters reach the
 * expected counts. waitFor is the shared polling loop that every asynchronous step goes through,
 * count tells "no adapter yet" apart from an empty list, and texts flattens visible text so whole
 * rows can be checked with contains or equals. The first test walks sort, sub-category and both
 * filters and finally opens a book; the second shows that a load against an unreachable address
 * does not leave the sort tabs stuck.
 */
package com.ll.fishreader.bookstore.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.freereader4.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A category's book list as CategoryActivity opens it: first page with sub-categories, then sort,
 * sub-category and the status and word-count filters, each reloading from /Book/categoryBooks.
 */
@RunWith(RobolectricTestRunner.class)
public class CategorySubActivityTest {

    @Test
    public void filtersSortAndSubCategoryReloadTheBooks() throws Exception {
        BackendServer.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubActivity.class)
                .putExtra("extra_category_id", "21").putExtra("extra_category_name", "都市");
        CategorySubActivity sub = Robolectric.buildActivity(CategorySubActivity.class, intent).setup().get();
        RecyclerView books = sub.findViewById(R.id.category_sub_book_list_rv);
        RecyclerView subCategories = sub.findViewById(R.id.sub_category_rv);
        // Both lists fill from the same first answer: one book and three sub-category chips.
        waitFor(() -> count(books) == 1 && count(subCategories) == 3);
        assertEquals("都市", ((TextView) sub.findViewById(R.id.category_sub_title_tv)).getText().toString());
        assertNull(sub.getSupportActionBar()); // only its own title row
        assertTrue(texts(books).contains("江城夜雨"));
        // texts puts a space after every visible TextView, hence the trailing space after the last
        // chip.
        assertEquals("全部 都市 成长 ", texts(subCategories));

        View panel = sub.findViewById(R.id.category_sub_screen_more_ll);
        // the first page's load-more may still run, and taps are ignored until it ends
        waitFor(() -> {
            // Clicking only while the panel is still hidden means that once a click has taken
            // effect no further click follows it.
            if (panel.getVisibility() != View.VISIBLE) {
                sub.findViewById(R.id.category_sub_screen_tv).performClick();
            }
            return panel.getVisibility() == View.VISIBLE;
        });
        RecyclerView status = sub.findViewById(R.id.category_sub_status_rv);
        RecyclerView words = sub.findViewById(R.id.category_sub_word_count_rv);
        status.getChildAt(2).performClick(); // 完结: the only book is serial
        // Each filter click reloads the list, so the count is polled rather than read right after
        // the click.
        waitFor(() -> count(books) == 0);
        status.getChildAt(1).performClick(); // 连载
        waitFor(() -> count(books) == 1);
        words.getChildAt(2).performClick(); // 50-100万字, with 连载 kept
        waitFor(() -> count(books) == 0);
        words.getChildAt(1).performClick(); // 50万字以下
        waitFor(() -> count(books) == 1);

        subCategories.getChildAt(2).performClick(); // 成长
        TextView newest = sub.findViewById(R.id.category_sub_newest_tv);
        // The click is repeated because taps are ignored while a request runs; the pressed text
        // colour shows when one was finally accepted.
        waitFor(() -> {
            newest.performClick();
            return newest.getCurrentTextColor() == sub.getResources().getColor(R.color.tab_text_pressed);
        });
        // the newest list has come in: the screen takes taps again
        waitFor(() -> !ReflectionHelpers.<Boolean>getField(sub, "requestLocked") && count(books) == 1);
        // The list was reloaded for the newest sort, so child 0 is the bound row of its only book.
        books.getChildAt(0).performClick();
        // getNextStartedActivity takes the intent off the recorded queue, so it is the intent
        // started by this click.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getExtras().toString().contains("1001"));
    }

    @Test
    public void aFailedLoadLeavesTheControlsWorking() throws Exception {
        // start returns the URL it set, which the finally block writes back.
        String backend = BackendServer.start();
        // Every load made while this property is in force goes to port 1 on the loopback address,
        // so it fails.
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1");
        CategorySubActivity sub;
        TextView newest;
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategorySubActivity.class)
                    .putExtra("extra_category_id", "21").putExtra("extra_category_name", "都市");
            sub = Robolectric.buildActivity(CategorySubActivity.class, intent).setup().get();
            newest = sub.findViewById(R.id.category_sub_newest_tv);
            CategorySubActivity shown = sub;
            waitFor(() -> {
                newest.performClick();
                return newest.getCurrentTextColor() == shown.getResources().getColor(R.color.tab_text_pressed);
            });
        } finally {
            // Restoring the property in finally keeps the retry below, and any later test, pointed
            // at the working backend even if the wait times out.
            System.setProperty(BackendServer.PROPERTY, backend);
        }
        RecyclerView books = sub.findViewById(R.id.category_sub_book_list_rv);
        // Clicking the other sort tab repeatedly until the book arrives proves the failed load did
        // not leave the tabs locked.
        waitFor(() -> {
            sub.findViewById(R.id.category_sub_hot_tv).performClick();
            return count(books) == 1;
        });
    }

    /**
     * Returns -1 when no adapter is set, so waiting for count == 0 cannot pass before the list has
     * been set up.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /**
     * Invisible and gone views, and all of their children, add nothing, so hidden rows never
     * satisfy a contains check.
     */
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

    /**
     * Runs every task already queued on the main looper, which is where the activity's results are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 500 times with a 20 ms sleep, about ten seconds in all, idling the looper on
     * each round; the final idle and check make the assertion itself the timeout report.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
        assertTrue("timed out", condition.getAsBoolean());
    }
}
