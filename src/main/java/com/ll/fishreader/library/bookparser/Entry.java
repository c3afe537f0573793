/*
 * Turns a JSON request listing chapters into a JSON list of chapter records, reading each
 * chapter's downloaded file and cleaning its text. doLoad works synchronously. doLoadAsync does
 * the same work on a new thread named bookparser, reporting each chapter and then the whole list
 * to a listener object through reflection, and falls back to onChapterListLoadFailed on any
 * exception. Both rely on parse for the text and toBookChapter for the record, so each record has
 * start 0 and end equal to the cleaned text's length.
 */
package com.ll.fishreader.library.bookparser;

import android.content.Context;

import com.ll.fishreader.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book-parser plugin's entry, called by BookParserLoader through reflection. For each
 * requested chapter it reads the downloaded text, cleans it (markup removed, blank lines
 * dropped, lines trimmed) and reports the chapter with its title and the cleaned text's range.
 */
public class Entry {
    private static final String METHOD_COMMON_LOADER = "method_common_loader";

    /**
     * {"chapters":[TxtChapter]} → {"chapters":[BookChapter]}; null for an unknown method.
     */
    public JSONObject doLoad(Context context, String method, JSONObject req) throws JSONException {
        // An unknown method yields null rather than an exception.
        if (!METHOD_COMMON_LOADER.equals(method)) {
            return null;
        }
        JSONArray chapters = req.optJSONArray("chapters");
        JSONArray result = new JSONArray();
        // A request without a "chapters" array yields {"chapters":[]}. An element that is not an
        // object makes getJSONObject throw JSONException out of doLoad.
        for (int i = 0; chapters != null && i < chapters.length(); i++) {
            JSONObject chapter = chapters.getJSONObject(i);
            result.put(toBookChapter(chapter, parse(chapter)));
        }
        return new JSONObject().put("chapters", result);
    }

    /**
     * Same as doLoad on a worker thread; progress goes to the host's listener, whose methods are
     * found by name: onChapterLoad(int, JSONObject, String), onChapterListLoadFinish(List),
     * onChapterListLoadFailed().
     */
    public void doLoadAsync(Context context, String method, JSONObject req, Object listener) {
        // A new thread is started per call, so every listener callback runs on that thread, not on
        // the main thread.
        new Thread(() -> {
            try {
                if (!METHOD_COMMON_LOADER.equals(method)) {
                    call(listener, "onChapterListLoadFailed", new Class[0]);
                    return;
                }
                JSONArray chapters = req.optJSONArray("chapters");
                List<JSONObject> result = new ArrayList<>();
                for (int i = 0; chapters != null && i < chapters.length(); i++) {
                    JSONObject chapter = chapters.getJSONObject(i);
                    String content = parse(chapter);
                    // The listener receives the chapter's index in the request array, the
                    // request's own JSONObject, and the cleaned text, which is empty for a chapter
                    // not yet downloaded.
                    call(listener, "onChapterLoad", new Class[]{int.class, JSONObject.class, String.class},
                            i, chapter, content);
                    result.add(toBookChapter(chapter, content));
                }
                // The finish callback receives a List of JSONObject records, not parsed beans.
                call(listener, "onChapterListLoadFinish", new Class[]{List.class}, result);
            } catch (Exception e) {
                try {
                    // If the listener has no matching failure method, this second error is
                    // swallowed and the listener hears nothing more.
                    call(listener, "onChapterListLoadFailed", new Class[0]);
                } catch (Exception ignored) {
                }
            }
        }, "bookparser").start();
    }

    private static void call(Object listener, String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod finds only methods declared on the listener's own class, not inherited
        // ones, and the parameter types must match exactly, including primitive int.
        Method m = listener.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        // An exception thrown inside the callback arrives wrapped in InvocationTargetException and
        // ends in doLoadAsync's catch, which then reports failure even after earlier chapters were
        // delivered.
        m.invoke(listener, args);
    }

    private static JSONObject toBookChapter(JSONObject chapter, String content) throws JSONException {
        String title = chapter.optString("title");
        // Without a title, the first line of the text is used: for content "Chapter 1\nText\n",
        // the limit-2 split gives "Chapter 1".
        if (title.isEmpty() && !content.isEmpty()) {
            title = content.split("\n", 2)[0];
        }
        // start and end are character offsets into the cleaned text. For example, "ab\ncd\n" gives
        // start 0 and end 6; empty text gives end 0.
        return new JSONObject()
                .put("chapterId", chapter.optString("chapter_id"))
                .put("title", title)
                .put("start", 0)
                .put("end", content.length());
    }

    /**
     * The chapter's cleaned text; empty when it has not been downloaded.
     */
    private static String parse(JSONObject chapter) {
        // The file is located from bookId, book_source and chapter_id. Missing keys become empty
        // strings through optString.
        File file = FileUtils.getChapterFile(chapter.optString("bookId"), chapter.optString("book_source"),
                chapter.optString("chapter_id"), false);
        if (!file.exists()) {
            return "";
        }
        String raw;
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length. read may return fewer bytes than asked, so
            // it loops, and if the stream ends early only the n bytes read are decoded.
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            while (n < buf.length) {
                int r = in.read(buf, n, buf.length - n);
                if (r < 0) break;
                n += r;
            }
            raw = new String(buf, 0, n, "UTF-8");
        } catch (Exception e) {
            // A read or decode failure is treated the same as a missing file.
            return "";
        }
        // Order matters: line breaks are made from br and closing p tags before all other tags are
        // stripped. For example, "<p>Hi&nbsp;there</p><br/>x" becomes "Hi&nbsp;there\n\nx", then
        // "Hi there\n\nx".
        String text = raw.replaceAll("(?i)<br\\s*/?>|</p>", "\n").replaceAll("<[^>]+>", "")
                .replace("&nbsp;", " ");
        StringBuilder out = new StringBuilder();
        for (String line : text.split("\n")) {
            // Also strips the ideographic space U+3000, which Java's \s does not match by default.
            String trimmed = line.replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
            // Blank lines are dropped and each kept line ends with '\n', so "Hi there\n\nx"
            // becomes "Hi there\nx\n".
            if (!trimmed.isEmpty()) {
                out.append(trimmed).append('\n');
            }
        }
        return out.toString();
    }
}
