package com.ll.fishreader.library.bookparser.callback;

import com.ll.fishreader.model.bean.BookChapter;
import com.ll.fishreader.widget.page.TxtChapter;

import java.util.List;

/**
 * Progress of an asynchronous parse by the book-parser plugin.
 */
public interface ChapterLoadCallback {
    void onChapterLoaded(int index, TxtChapter chapter, String content);

    void onFinish(List<BookChapter> chapters);

    void onFailed();
}
