package com.ll.fishreader.bookdetail.model.bean;

import com.ll.fishreader.model.bean.BookChapterBean;

import java.util.List;

/**
 * A book's catalogue from one source, with the chapter the reader starts at.
 */
public class BookDetailBean {
    private String source;
    private String currentChapter;
    private List<BookChapterBean> chapters;

    public String getSource() { return source; }
    public String getCurrentChapter() { return currentChapter; }
    public List<BookChapterBean> getChapters() { return chapters; }
}
