/*
 * Drives SearchActivity under Robolectric against BackendServer, with RxJava's io and newThread
 * schedulers replaced by trampoline in setUp and restored in tearDown. open starts the screen from
 * a plain host Activity and keeps the activity and its input box in fields; submit types and
 * presses the submit button; row lays out a list so its rows exist; history reads the saved
 * queries from PrefsHelper; keyboard resizes the root as a soft keyboard would. panel returns the
 * fragment in search_empty_fl, which is how tests tell which page is showing. The saved history
 * lives in PrefsHelper, so it carries over when a test finishes the screen and opens it again.
 */
package com.ll.fishreader.booksearch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.booksearch.dialog.DebugInfoDialog;
import com.ll.fishreader.booksearch.fragment.SearchHistoryFragment;
import com.ll.fishreader.booksearch.fragment.SearchNotFoundFragment;
import com.ll.fishreader.booksearch.fragment.SearchRecommendFragment;
import com.ll.fishreader.booksearch.fragment.SearchResultFragment;
import com.ll.fishreader.booksearch.widget.HotWordView;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.freereader4.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import backend.BookService;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen as the app opens it (SearchActivity.start), against the backend stand-in.
 * Rx io and newThread work runs inline, so each request is answered by the next idle.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * Replaced on every call to open; later helpers always work on the newest screen.
     */
    private SearchActivity activity;
    private EditText input;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Trampoline runs each scheduled task on the thread that schedules it, queued in order, so
        // no background thread is involved.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setNewThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Puts the default schedulers back for tests in other classes.
        RxJavaPlugins.reset();
    }

    private void open() {
        // Every caller starts the screen from an Activity (store, shelf, category).
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SearchActivity.start(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        input = activity.findViewById(R.id.widget_search_view_input);
        // Runs work posted during setup, such as loading the first page's content.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment panel() {
        // Null until a fragment has been committed into that container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.search_empty_fl);
    }

    private void submit(String keyword) {
        input.setText(keyword);
        activity.findViewById(R.id.widget_search_view_submit).performClick();
        idle();
    }

    private static View row(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // Measuring and laying out at 480x1600 makes RecyclerView bind the rows that fit; a
        // position beyond the laid-out rows gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(position);
    }

    private static List<String> history() {
        String json = PrefsHelper.getInstance().getString("search_history");
        // An empty string means nothing is saved; otherwise the value is parsed as a JSON string
        // array and kept in stored order, oldest first, so ["星海","长安"] gives [星海, 长安].
        return json.isEmpty() ? Collections.emptyList() : Arrays.asList(new Gson().fromJson(json, String[].class));
    }

    /** Makes the window shorter or taller, as the soft keyboard does under adjustResize. */
    private void keyboard(boolean shown) {
        View root = activity.findViewById(R.id.search_root);
        // Shrinks or grows the root by 300 px, so a 1000 px root becomes 700 with the keyboard
        // shown and 1000 again when hidden.
        int height = root.getHeight() + (shown ? -300 : 300);
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), height);
        // Commits the panel without running the looper, whose next layout pass would measure the
        // window at its real (keyboard-less) height again.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    /** The screen opens on the hot words and recommended books. */
    @Test
    public void opensOnRecommendations() {
        open();

        assertTrue(panel() instanceof SearchRecommendFragment);
        View page = panel().getView();
        assertTrue(((ViewGroup) page.findViewById(R.id.search_recommend_hot_words_fl)).getChildCount() > 0);
        // The server returns four recommended books.
        assertEquals(4, ((RecyclerView) page.findViewById(R.id.search_recommend_books_rv)).getAdapter().getItemCount());
        // The ask-for-the-book line stays hidden until something has been searched.
        assertEquals(View.GONE, activity.findViewById(R.id.search_upgrade_txv).getVisibility());
    }

    /** A typed query shows its results and the "ask for this book" line, and is kept in the history. */
    @Test
    public void searchesByText() {
        open();

        submit("江城");

        assertTrue(panel() instanceof SearchResultFragment);
        RecyclerView results = panel().getView().findViewById(R.id.search_result_rv);
        assertEquals(1, results.getAdapter().getItemCount());
        View first = row(panel().getView(), R.id.search_result_rv, 0);
        assertEquals("江城夜雨", ((TextView) first.findViewById(R.id.search_result_title_tv)).getText().toString());
        TextView upgrade = activity.findViewById(R.id.search_upgrade_txv);
        assertEquals(View.VISIBLE, upgrade.getVisibility());
        // The line embeds the submitted query in its text.
        assertEquals("没有找到想看的《江城》？点这里告诉我们", upgrade.getText().toString());
        assertEquals(Collections.singletonList("江城"), history());
    }

    /** Tapping a hot word or a recommended book searches for it. */
    @Test
    public void searchesByRecommendation() {
        open();
        HotWordView word = (HotWordView) ((ViewGroup) panel().getView()
                .findViewById(R.id.search_recommend_hot_words_fl)).getChildAt(0);
        String hot = word.getText().toString();

        // Tapping the hot word fills the box and searches for it.
        word.performClick();
        idle();
        assertEquals(hot, input.getText().toString());
        assertTrue(panel() instanceof SearchResultFragment);

        // Emptying the box brings back the recommendations, from which row 1 of the book list is
        // taken.
        input.setText("");
        idle();
        View book = row(panel().getView(), R.id.search_recommend_books_rv, 1);
        String title = ((TextView) book.findViewById(R.id.item_search_recommend_book_title)).getText().toString();
        book.performClick();
        idle();
        assertEquals(title, input.getText().toString());
        assertTrue(panel() instanceof SearchResultFragment);
        List<String> history = history();
        assertTrue(history.contains(hot));
        // The book's title, searched last, is at the end of the history.
        assertEquals(title, history.get(history.size() - 1));
    }

    /** With the keyboard up the history shows, newest first, and a tap searches again. */
    @Test
    public void searchesByHistory() {
        open();
        submit("星海");
        submit("长安");
        input.setText("");
        idle();
        // With the box empty and no keyboard, the recommendations show rather than the history.
        assertTrue(panel() instanceof SearchRecommendFragment);

        // Shrinking the window switches the panel to the history.
        keyboard(true);

        assertTrue(panel() instanceof SearchHistoryFragment);
        // The list shows newest first, [长安, 星海], so row 1 is the older query.
        View old = row(panel().getView(), R.id.search_history_rv, 1);
        assertEquals("星海", ((TextView) old.findViewById(R.id.search_history_word_tv)).getText().toString());
        old.performClick();
        idle();
        assertEquals("星海", input.getText().toString());
        assertTrue(panel() instanceof SearchResultFragment);
        // Searching 星海 again moves it to the end of the stored history.
        assertEquals(Arrays.asList("长安", "星海"), history());

        keyboard(false);
        // Growing the window back leaves the results page in place.
        assertTrue(panel() instanceof SearchResultFragment);
    }

    /** The history keeps the last ten queries; a repeated one moves to the end, a blank one is not kept. */
    @Test
    public void historyKeepsTenNewestQueries() {
        open();
        List<String> words = Arrays.asList("江城", "星海", "长安", "雾隐", "林知秋", "沈星河", "苏晚晴",
                "顾南城", "都市", "科幻", "古言");
        for (String word : words) {
            // Eleven queries go in, and the cap of ten drops the oldest, 江城.
            submit(word);
        }
        submit("雾隐");
        submit("   ");
        submit(" 古言 ");

        // Trace: after eleven, [星海 … 古言]; 雾隐 moves to the end; the blank query is skipped; " 古言 "
        // is trimmed and moves 古言 behind 雾隐.
        List<String> expected = Arrays.asList("星海", "长安", "林知秋", "沈星河", "苏晚晴", "顾南城", "都市",
                "科幻", "雾隐", "古言");
        assertEquals(expected, history());
        activity.finish();
        // A new screen reads the same history back from PrefsHelper.
        open();
        keyboard(true);
        RecyclerView list = panel().getView().findViewById(R.id.search_history_rv);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    /** The search action of the keyboard searches, and a result row opens the book's detail. */
    @Test
    public void resultRowOpensDetail() {
        open();
        input.setText("林知秋");
        // The keyboard's search action starts a search just as the submit button does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();

        row(panel().getView(), R.id.search_result_rv, 0).performClick();

        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The result row passes the book id under extra_book_id.
        assertEquals("1001", detail.getStringExtra("extra_book_id"));
    }

    /** A query without books shows the not-found page, and its line reports the missing book. */
    @Test
    public void noResultReportsMissingBook() {
        open();

        submit("无此书名");

        assertTrue(panel() instanceof SearchNotFoundFragment);
        TextView upgrade = activity.findViewById(R.id.search_upgrade_txv);
        assertEquals("没有找到想看的《无此书名》？点这里告诉我们", upgrade.getText().toString());
        upgrade.performClick();
        idle();
        assertEquals("已经上报，明天再来看看吧", ShadowToast.getTextOfLatestToast());
        // BookService.requestedBooks lists the reported titles; the last one must be this query.
        List<String> requested = BookService.requestedBooks();
        assertEquals("无此书名", requested.get(requested.size() - 1));
    }

    /** Clearing the history empties it, also after a restart, and goes back to the recommendations. */
    @Test
    public void clearsHistory() {
        open();
        submit("雾隐");
        input.setText("");
        // The box is emptied without idling; keyboard commits the pending panel change itself.
        keyboard(true);
        assertTrue(panel() instanceof SearchHistoryFragment);

        // The clear link on the history page empties the saved history.
        panel().getView().findViewById(R.id.search_history_clear_tv).performClick();
        idle();

        assertTrue(panel() instanceof SearchRecommendFragment);
        assertEquals(Collections.emptyList(), history());
        activity.finish();
        open();
        keyboard(true);
        // With no history left, showing the keyboard after a restart keeps the recommendations.
        assertTrue(panel() instanceof SearchRecommendFragment);
    }

    /** Editing the box: the clear button, an emptied box back to recommendations, back and the debug code. */
    @Test
    public void editableBoxClearBackAndDebugCode() {
        open();
        View clear = activity.findViewById(R.id.widget_search_view_clear);
        // The clear button is invisible while the box is empty.
        assertEquals(View.INVISIBLE, clear.getVisibility());
        submit("科幻");
        assertEquals(View.VISIBLE, clear.getVisibility());

        clear.performClick();
        idle();
        assertEquals("", input.getText().toString());
        assertEquals(View.INVISIBLE, clear.getVisibility());
        assertTrue(panel() instanceof SearchRecommendFragment);

        // Typing this code into the box, without submitting, opens the debug dialog.
        input.setText("*#123456#*");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DebugInfoDialog);
        assertTrue(dialog.isShowing());
        dialog.dismiss();

        // The box still holds the code, so the first back press only clears it and the second one
        // finishes the screen.
        activity.onBackPressed();
        assertEquals("", input.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
