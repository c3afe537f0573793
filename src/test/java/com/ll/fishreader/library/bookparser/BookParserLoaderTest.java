/*
 * Writes one raw chapter into the file FileUtils returns for that book, source and chapter, then
 * passes it through BookParserLoader twice: once with a blocking call and once with a callback.
 * The blocking call must return a single BookChapter whose fields are read back through Gson by
 * their serialized names, and it leaves bookparser.apk in the app's files directory. The callback
 * run is polled on the main looper until it has reported the cleaned chapter text and then the
 * finished list.
 */
package com.ll.fishreader.library.bookparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ll.fishreader.library.bookparser.callback.ChapterLoadCallback;
import com.ll.fishreader.model.bean.BookChapter;
import com.ll.fishreader.utils.FileUtils;
import com.ll.fishreader.widget.page.TxtChapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The book-parser plugin as the app reaches it: BookParserLoader loads the Entry and hands it chapters. */
@RunWith(RobolectricTestRunner.class)
public class BookParserLoaderTest {

    @Test
    public void thePluginCleansDownloadedChaptersAndReportsTheirRanges() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = FileUtils.getChapterFile("1001", "fr", "1001_1", true);
        // The raw text mixes HTML tags, a <br/>, leading spaces, full-width indent spaces, an
        // &nbsp; entity and a blank line, all of which the plugin has to strip.
        Files.write(file.toPath(), "<p>  火车进站了。</p><br/>\n\n\u3000\u3000雨停了。&nbsp;\n".getBytes(StandardCharsets.UTF_8));
        TxtChapter chapter = new TxtChapter();
        chapter.setBookId("1001");
        chapter.setBookSource("fr");
        chapter.setChapterId("1001_1");
        chapter.setTitle("第一章 回到江城");
        // Expected output is one trimmed line per paragraph; its length is 6+1+4+1 = 12, which
        // must match the chapter's end offset.
        String cleaned = "火车进站了。\n雨停了。\n";

        List<BookChapter> parsed = BookParserLoader.getInstance().parseChapters(app, Collections.singletonList(chapter));

        assertEquals(1, parsed.size());
        // Gson's tree gives the BookChapter's fields by serialized name, so they can be checked
        // without using its accessors.
        JsonObject result = new Gson().toJsonTree(parsed.get(0)).getAsJsonObject();
        assertEquals("1001_1", result.get("chapterId").getAsString());
        assertEquals("第一章 回到江城", result.get("title").getAsString());
        assertEquals(cleaned.length(), result.get("end").getAsLong());
        assertTrue(new File(app.getFilesDir(), "bookparser.apk").exists());

        // A thread-safe list, because the callbacks and this polling loop may run on different
        // threads.
        List<Object> events = new CopyOnWriteArrayList<>();
        BookParserLoader.getInstance().parseChaptersAsync(app, Collections.singletonList(chapter), new ChapterLoadCallback() {
            @Override
            public void onChapterLoaded(int index, TxtChapter loaded, String content) {
                events.add(index + ":" + loaded.getChapterId() + ":" + content);
            }

            @Override
            public void onFinish(List<BookChapter> chapters) {
                events.add(chapters.size());
            }

            @Override
            public void onFailed() {
                events.add("failed");
            }
        });
        // Polls up to 500 times at 20 ms, idling the main looper so queued callbacks run, until
        // both the chapter event and the finish event have arrived.
        for (int i = 0; i < 500 && events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // onChapterLoaded must come before onFinish, with index 0 and the same cleaned text that
        // the blocking call produced.
        assertEquals("0:1001_1:" + cleaned, events.get(0));
        assertEquals(1, events.get(1));
    }
}
