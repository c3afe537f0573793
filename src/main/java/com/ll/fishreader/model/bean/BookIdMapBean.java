package com.ll.fishreader.model.bean;

/**
 * Maps a plain book id to the key the detail screen loads by (table of BookIdMapBeanDao).
 */
public class BookIdMapBean {
    private String bookId;
    private String bookKey;

    public BookIdMapBean() {
    }

    public BookIdMapBean(String bookId, String bookKey) {
        this.bookId = bookId;
        this.bookKey = bookKey;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getBookKey() { return bookKey; }
    public void setBookKey(String bookKey) { this.bookKey = bookKey; }
}
