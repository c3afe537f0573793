/*
 * Adapts plugin results to the app's ChapterLoadCallback: results arrive as org.json objects, and
 * each method converts them with Gson to BookChapter or TxtChapter before forwarding. Every
 * exception, from conversion or from the callback, is swallowed here, so none reaches whoever
 * invoked these methods.
 */
package com.ll.fishreader.library.bookparser;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.ll.fishreader.library.bookparser.callback.ChapterLoadCallback;
import com.ll.fishreader.model.bean.BookChapter;
import com.ll.fishreader.widget.page.TxtChapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class InnerLoadStateChangeListenerImpl {

    private Gson gson;
    @NonNull
    private ChapterLoadCallback outerListener;

    public InnerLoadStateChangeListenerImpl(@NonNull ChapterLoadCallback outerListener) {
        this.outerListener = outerListener;
        this.gson = new Gson();
    }

    /**
     * A null list counts as failure. Entries that fail to convert are skipped, so 5 objects with 1
     * bad entry yield 4 chapters, and an empty list is still passed to onFinish.
     */
    public void onChapterListLoadFinish(List<JSONObject> chapters) {
        if (chapters == null) {
            onChapterListLoadFailed();
            return;
        }
        List<BookChapter> bookChapters = new ArrayList<>();
        for (JSONObject jsonObject : chapters) {
            try {
                bookChapters.add(gson.fromJson(jsonObject.toString(), BookChapter.class));
            } catch (Throwable ignored) {
            }
        }
        try {
            outerListener.onFinish(bookChapters);
        } catch (Throwable ignored) {
        }
    }

    public void onChapterListLoadFailed() {
        try {
            outerListener.onFailed();
        } catch (Throwable ignored) {
        }
    }

    /**
     * 某章节加载完毕
     */
    public void onChapterLoad(int index, JSONObject chapter, String content) {
        // If the chapter JSON is null or cannot be converted, the callback hears nothing for that
        // index, neither a load nor a failure.
        try {
            TxtChapter txtChapter = gson.fromJson(chapter.toString(), TxtChapter.class);
            outerListener.onChapterLoaded(index, txtChapter, content);
        } catch (Throwable ignored) {
        }
    }
}
