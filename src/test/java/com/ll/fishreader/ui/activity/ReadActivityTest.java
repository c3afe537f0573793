/*
 * Launches ReadActivity for book 1001 with the intent ReadActivity.start builds, against the local
 * BackendServer. Reading behaviour is checked through the activity's views: the chapter seek bar,
 * PageView, the catalogue RecyclerView and the settings sheet. Tests seed state with
 * writeLongChapter and saveRecord, call open (launch plus visible, then a wait for a three-chapter
 * catalogue and a laid-out page), and drive the reader with taps, seeks, clicks and key events.
 * The reading position is read back through savedRecord, which pauses the activity so it stores
 * its record. NATIVE graphics mode makes Robolectric draw real pixels, which the night-mode and
 * battery tests compare.
 */
package com.ll.fishreader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.utils.FileUtils;
import com.ll.fishreader.utils.PrefsHelper;
import com.ll.fishreader.widget.page.ChapterLoadTask;
import com.ll.fishreader.widget.page.PageLoader2;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.PageStyle;
import com.ll.fishreader.widget.page.PageView;
import com.ll.freereader4.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The reader as the app opens it: ReadActivity.start's intent for a book the backend stand-in serves. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ReadActivityTest {
    /**
     * Kept so tests can move the lifecycle (visible, pause, resume) after launch.
     */
    private ActivityController<ReadActivity> controller;
    private ReadActivity activity;
    private PageView page;
    /**
     * The tests treat its progress as the shown page's index and its max as the last page's index,
     * so a chapter's page count is max plus 1.
     */
    private SeekBar seekBar;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // The app's singletons hold the Application of the test that made them.
        for (Class<?> c : new Class<?>[]{BookDao.class, ReadSettings.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        PrefsHelper.getInstance().putBoolean("reader_show_guide", true);
    }

    /**
     * Runs up to 500 rounds of an idle plus a 20 ms sleep, about 10 s. The final assert fails if
     * the condition still does not hold.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(cond.getAsBoolean());
    }

    /** A long chapter 1 of book 1001 in the file the reader reads it from (source "fr"). */
    private static void writeLongChapter(String chapterId, int paragraphs) throws Exception {
        StringBuilder text = new StringBuilder();
        // Each paragraph is its own line, so 60 of them span several pages. The text begins with
        // "第1段", which tells a kept file apart from the backend's chapter text, which starts with
        // "火车进站的时候".
        for (int i = 1; i <= paragraphs; i++) {
            text.append("第").append(i).append("段，周远沿着江边慢慢走着，雨水打湿了街道两旁的梧桐树叶。\n");
        }
        File file = FileUtils.getChapterFile("1001", "fr", chapterId, true);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            w.write(text.toString());
        }
    }

    /**
     * A stored position in book 1001 under the source "fr", matching the chapter files. Tests use
     * offset 0, or 30 against the 60-paragraph chapter.
     */
    private static void saveRecord(int chapterIndex, String chapterId, int offset) {
        ReadRecord record = new ReadRecord();
        record.setBookId("1001");
        record.setChapterIndex(chapterIndex);
        record.setChapterId(chapterId);
        record.setChapterSource("fr");
        record.setOffset(offset);
        BookDao.getInstance().saveRecord(record);
    }

    /** Starts ReadActivity as ReadActivity.start does for book 1001, up to its first layout. */
    private void launch() {
        Book book = new Book();
        book.setBookId("1001");
        book.setTitle("江城夜雨");
        book.setAuthor("林知秋");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReadActivity.class)
                .putExtra(ReadActivity.EXTRA_COLL_BOOK, book);
        // Stops at resume without visible(), so the page has no layout yet. open adds visible()
        // straight away, while aKeptChapterFileIsReadWhenTheCatalogueComesBeforeTheFirstLayout
        // waits for the catalogue first.
        controller = Robolectric.buildActivity(ReadActivity.class, intent).create().start().postCreate(null).resume();
        activity = controller.get();
        page = activity.findViewById(R.id.read_pv_page);
        seekBar = activity.findViewById(R.id.read_sb_chapter_progress);
    }

    private int catalogueSize() {
        return ((RecyclerView) activity.findViewById(R.id.read_rv_category)).getAdapter().getItemCount();
    }

    /**
     * Opens book 1001 and waits until its catalogue and the current chapter's pages are shown
     * (the seek bar leaves the layout's default maximum of 100 once a page is selected).
     */
    private void open() throws Exception {
        launch();
        controller.visible();
        // Three is the backend's chapter count for book 1001; the later tests reach a third
        // chapter titled "第三章 一封信".
        waitFor(() -> catalogueSize() == 3 && seekBar.getMax() != 100);
    }

    /** Clicks as a user does; ButterKnife re-enables clicks from the main looper. */
    private static void click(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tap(float x, float y) {
        // Up comes 50 ms after down at the same point, which makes it a tap rather than a drag.
        long t = System.currentTimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PageLoader2 pageLoader() throws ReflectiveOperationException {
        // Reads PageView's private loader so a test can poll the current page's load status.
        java.lang.reflect.Field field = PageView.class.getDeclaredField("pageLoader");
        field.setAccessible(true);
        return (PageLoader2) field.get(page);
    }

    /** Drags the chapter seek bar to the page and lets go, as a user does. */
    private void seek(int pageIndex) {
        // The jump is made on release, so onStopTrackingTouch is called by hand after the progress
        // is set.
        seekBar.setProgress(pageIndex);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    /** Waits until the shown page is a laid-out page, not the loading placeholder. */
    private static void waitForLoadedPage(PageLoader2 loader) throws InterruptedException {
        waitFor(() -> loader.getCurrentPage().getStatus() == ChapterLoadTask.STATUS_LOADED);
    }

    private ReadRecord savedRecord() {
        // Pausing makes the activity store its reading record, so callers that go on reading must
        // resume the controller.
        controller.pause();
        return BookDao.getInstance().getRecord("1001");
    }

    @Test
    public void opensTheBookAtTheSavedParagraphFromTheChapterFile() throws Exception {
        writeLongChapter("1001_1", 60);
        // Offset 30 of 60 paragraphs, so the restored page should be neither the first nor the
        // last.
        saveRecord(0, "1001_1", 30);

        open();

        assertTrue(seekBar.getMax() >= 3);
        assertTrue(seekBar.getProgress() > 0 && seekBar.getProgress() < seekBar.getMax());
        assertEquals("第一章 回到江城", page.getCurChapterTitle());
        ReadRecord record = savedRecord();
        // The stored page index matches the page shown, and the offset does not move back before
        // the saved 30.
        assertEquals(seekBar.getProgress(), record.getPageIndex());
        assertTrue(record.getOffset() >= 30);
    }

    @Test
    public void downloadsAChapterWithoutFileFromTheBackendAndKeepsIt() throws Exception {
        // No chapter file is written first, so chapter 1 must come from the backend.
        open();

        File file = FileUtils.getChapterFile("1001", "fr", "1001_1", false);
        // The file appears once the download is stored, and it holds the backend's text.
        waitFor(file::exists);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("火车进站的时候"));
        assertEquals(0, page.getCurChapterIndex());
        assertEquals("第一章 回到江城", page.getCurChapterTitle());
    }

    @Test
    public void aKeptChapterFileIsReadWhenTheCatalogueComesBeforeTheFirstLayout() throws Exception {
        writeLongChapter("1001_1", 60);
        // Launches without a layout and lets the catalogue arrive before visible(), the order this
        // test covers.
        launch();
        waitFor(() -> catalogueSize() == 3);
        controller.visible();
        waitFor(() -> seekBar.getMax() != 100);
        // About half a second more of looper work, giving a late download time to replace the file
        // if it were going to.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(seekBar.getMax() >= 3);
        File file = FileUtils.getChapterFile("1001", "fr", "1001_1", false);
        // The file still starts with "第1段", so the kept file was read and not overwritten by a
        // download.
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).startsWith("第1段"));
    }

    // Offline, the reading-history sync that opening the reader starts fails without an unhandled
    // error (which ends the app).
    @Test
    public void offlineTheHistorySyncFailsWithoutAnUnhandledError() throws Exception {
        // Errors RxJava would pass on as unhandled are collected here; the list must stay empty.
        List<Throwable> unhandled = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline()); // the request ends in launch
        String backend = System.getProperty(BackendServer.PROPERTY);
        // Nothing listens on port 1 of the loopback, so the sync fails.
        System.setProperty(BackendServer.PROPERTY, "http://127.0.0.1:1");
        try {
            launch();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("[]", unhandled.toString());
        } finally {
            System.setProperty(BackendServer.PROPERTY, backend);
            // Both are restored so other tests use the real backend address and default
            // schedulers.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void aTapAtTheRightEdgeAndTheVolumeKeysTurnPages() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        open();
        assertEquals(0, seekBar.getProgress());

        // A tap 10 px from the right edge turns forward; one 10 px from the left turns back.
        tap(page.getWidth() - 10, 10);
        assertEquals(1, seekBar.getProgress());
        tap(10, 10);
        assertEquals(0, seekBar.getProgress());

        // onKeyDown returns true when a volume key turns the page, which consumes the key.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, seekBar.getProgress());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, seekBar.getProgress());
    }

    @Test
    public void theCentreOfThePageOpensTheMenu() throws Exception {
        open();
        tap(page.getWidth() / 2f, page.getHeight() / 2f);
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.read_ll_bottom_menu).getVisibility());
    }

    @Test
    public void seekBarCatalogueAndChapterButtonsJump() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        open();

        seek(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, seekBar.getProgress());

        click(activity.findViewById(R.id.read_tv_next_chapter));
        waitFor(() -> page.getCurChapterIndex() == 1);
        assertEquals("第二章 旧书店", page.getCurChapterTitle());
        click(activity.findViewById(R.id.read_tv_pre_chapter));
        assertEquals(0, page.getCurChapterIndex());

        click(activity.findViewById(R.id.read_tv_category));
        RecyclerView catalogue = activity.findViewById(R.id.read_rv_category);
        shadowOf(Looper.getMainLooper()).idle();
        // Measured and laid out by hand so the RecyclerView creates the view holder for the row
        // that is clicked.
        catalogue.measure(0, 0);
        catalogue.layout(0, 0, 300, 400);
        // Row 2 is the third chapter.
        click(catalogue.findViewHolderForAdapterPosition(2).itemView);
        waitFor(() -> "第三章 一封信".equals(page.getCurChapterTitle()));
        assertEquals(2, page.getCurChapterIndex());
    }

    @Test
    public void aLargerTextFromTheSettingsSheetRepaginatesAroundTheShownParagraph() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        open();
        // The seek bar counts from 0, so max plus 1 is the page count before resizing.
        int pagesBefore = seekBar.getMax() + 1;
        int sizeBefore = ReadSettings.getInstance().getTextSize();
        seek(4);
        // The paragraph offset at page 4, before the text grows.
        int offsetBefore = savedRecord().getOffset();
        // savedRecord paused the activity, so it is resumed before the settings sheet is opened.
        controller.resume();

        click(activity.findViewById(R.id.read_tv_setting));
        Dialog sheet = ShadowDialog.getLatestDialog();
        PageLoader2 loader = pageLoader();
        for (int i = 0; i < 4; i++) {
            click(sheet.findViewById(R.id.read_setting_tv_font_plus));
            // Each tap's re-pagination ends before the next: its loaded page replaces the placeholder.
            waitForLoadedPage(loader);
        }
        // Bigger text gives more pages.
        assertTrue(seekBar.getMax() + 1 > pagesBefore);
        assertTrue(ReadSettings.getInstance().getTextSize() > sizeBefore);
        int offsetAfter = savedRecord().getOffset();
        // The shown page moves past 4 because the same paragraph now falls on a later page.
        assertTrue(seekBar.getProgress() > 4);
        // Moving by at most 4 in the offset means the reader stayed at about the same paragraph.
        assertTrue(Math.abs(offsetAfter - offsetBefore) <= 4);
    }

    // After a text-size change, a turn to the page before that is dragged and let go where it began
    // keeps the shown page.
    @Test
    public void aTurnPulledBackAfterATextSizeChangeKeepsThePage() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        open();
        seek(4);
        click(activity.findViewById(R.id.read_tv_setting));
        PageLoader2 loader = pageLoader();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_tv_font_plus));
        waitForLoadedPage(loader);
        ShadowDialog.getLatestDialog().dismiss();
        // Page 1, so a completed turn back would reach page 0.
        seek(1);
        waitForLoadedPage(loader);

        float y = page.getHeight() / 2f;
        tap(page.getWidth() / 2f, y); // closes the menu the settings sheet was opened from
        long t = System.currentTimeMillis();
        // Down at x 10, a move right to 200, a move back to 100, then release: a turn toward the
        // previous page that is pulled back.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        waitForLoadedPage(loader);
        // Still page 1, not page 0.
        assertEquals(1, seekBar.getProgress());
    }

    @Test
    public void nightModeThemeAndMoreSettingsPageModeReachTheReader() throws Exception {
        open();
        // The background pixel at x 2, half-way down the page, in day mode; later checks wait for
        // it to change.
        int dayBackground = page.getBgBitmap().getBitmap().getPixel(2, page.getHeight() / 2);
        click(activity.findViewById(R.id.read_tv_night_mode));
        assertTrue(ReadSettings.getInstance().isNightMode());
        waitFor(() -> page.getBgBitmap().getBitmap().getPixel(2, page.getHeight() / 2) != dayBackground);

        click(activity.findViewById(R.id.read_tv_setting));
        RecyclerView colours = ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_rv_bg);
        colours.measure(0, 0);
        // Laid out by hand so that position 1 has a view holder to click.
        colours.layout(0, 0, 600, 100);
        click(colours.findViewHolderForAdapterPosition(1).itemView);
        // Row 1 of the background list selects the second PageStyle.
        assertEquals(PageStyle.values()[1], ReadSettings.getInstance().getPageStyle());

        click(ShadowDialog.getLatestDialog().findViewById(R.id.read_setting_tv_more));
        // More settings is started for a result, which the test delivers by hand below.
        Intent more = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MoreSettingActivity.class.getName(), more.getComponent().getClassName());
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class, more).setup().get();
        click(settings.findViewById(R.id.page_mode_rl));
        com.ll.fishreader.ui.dialog.ReadSettingSelectDialog picker = (com.ll.fishreader.ui.dialog.ReadSettingSelectDialog)
                settings.getSupportFragmentManager().findFragmentByTag("pageModeView");
        RecyclerView rows = (RecyclerView) picker.getView();
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 800);
        // Row 2 of the page-mode picker selects SCROLL.
        click(rows.findViewHolderForAdapterPosition(2).itemView);
        assertEquals(PageMode.SCROLL, ReadSettings.getInstance().getPageMode());

        // Returning RESULT_OK lets the reader apply the page mode chosen in MoreSettingActivity.
        shadowOf(activity).receiveResult(more, android.app.Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // In scroll mode the volume keys do not turn pages: the reader says so and the key goes on.
        assertTrue(!activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals("暂时不支持滚动模式下翻页", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitFor(() -> page.getBgBitmap() != null && page.getBgBitmap().getBitmap().getPixel(2, page.getHeight() / 2) != dayBackground);
    }

    @Test
    public void leavingSavesTheTurnedToPageAndTheBook() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        Book stored = new Book();
        stored.setBookId("1001");
        stored.setTitle("江城夜雨");
        // The book is in the shelf, so leaving should give it a last read time.
        stored.setInShelf(true);
        BookDao.getInstance().saveBook(stored);
        open();
        tap(page.getWidth() - 10, 10);
        // Two forward taps from page 0 reach page 2.
        tap(page.getWidth() - 10, 10);

        // Pausing through savedRecord is what stores the record checked below.
        ReadRecord record = savedRecord();
        assertEquals(2, record.getPageIndex());
        assertEquals(0, record.getChapterIndex());
        assertEquals("1001_1", record.getChapterId());
        assertEquals("第一章 回到江城", record.getChapterTitle());
        assertEquals("fr", record.getChapterSource());
        assertNotNull(BookDao.getInstance().getBook("1001").getLastReadTime());
    }

    @Test
    public void pastTheLastChapterTheChapterEndScreenOpensWithTheAuthorsOtherBooks() throws Exception {
        // Chapter index 2 is the last of the three chapters.
        saveRecord(2, "1001_3", 0);
        // The stand-in's authors each wrote one book, so the shelf copy names the author of 1002.
        Book stored = new Book();
        stored.setBookId("1001");
        stored.setAuthor("沈星河");
        BookDao.getInstance().saveBook(stored);
        open();
        assertEquals(2, page.getCurChapterIndex());

        // Next chapter from the last chapter opens ChapterEndActivity instead of turning a page.
        click(activity.findViewById(R.id.read_tv_next_chapter));
        Intent end = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterEndActivity.class.getName(), end.getComponent().getClassName());
        ChapterEndActivity screen = Robolectric.buildActivity(ChapterEndActivity.class, end).setup().get();
        android.widget.TextView status = screen.findViewById(R.id.chapter_end_tv_status);
        assertEquals(screen.getString(R.string.chapter_end_serial), status.getText().toString());
        RecyclerView list = screen.findViewById(R.id.chapter_end_rv);
        // Once the backend answers, the list holds that author's single other book.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Laid out by hand so position 0 has a view holder to read the title from.
        list.layout(0, 0, 320, 800);
        android.widget.TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.chapter_end_item_title);
        assertEquals("星海拾光", title.getText().toString());
    }

    /** The footer's last 25 px, where the battery is drawn (the clock ends further left). */
    private int[] batteryPixels() {
        android.graphics.Bitmap shown = page.getBgBitmap().getBitmap();
        int[] pixels = new int[25 * 30];
        // Copies a 25 x 30 block from the bottom-right corner of the shown bitmap, with a row
        // stride of 25.
        shown.getPixels(pixels, 0, 25, shown.getWidth() - 25, shown.getHeight() - 30, 25, 30);
        return pixels;
    }

    @Test
    public void theBatteryLevelAndTheClockTickRedrawTheFooter() throws Exception {
        writeLongChapter("1001_1", 60);
        saveRecord(0, "1001_1", 0);
        open();
        // The battery region before any battery broadcast.
        int[] empty = batteryPixels();

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(android.os.BatteryManager.EXTRA_LEVEL, 100));
        shadowOf(Looper.getMainLooper()).idle();
        int[] full = batteryPixels();
        // A level of 100 must change the drawn battery.
        assertTrue(!java.util.Arrays.equals(empty, full));

        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        // A clock tick redraws the footer but leaves the battery region as it was.
        org.junit.Assert.assertArrayEquals(full, batteryPixels());
    }
}
