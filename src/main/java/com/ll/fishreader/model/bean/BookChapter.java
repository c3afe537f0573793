package com.ll.fishreader.model.bean;

/**
 * A chapter as the book-parser plugin returns it (read through Gson).
 */
public class BookChapter {
    private String chapterId;
    private String title;
    private long start;
    private long end;
}
