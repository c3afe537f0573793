/*
 * Holds a book as it is parsed from server data and turns it into the local Book model. The tag
 * getters return the first or second tag, or an empty string when there is none. toBook copies
 * only the fields that Book stores, so wordCount, tags and attr are left behind.
 */
package com.ll.fishreader.model.bean;

import java.util.List;

/**
 * A book as the server describes it: detail screen, search, shelf refresh, recommendations.
 */
public class BookInfo {
    private String bookId;
    private String title;
    private String author;
    private String cover;
    private String brief;
    /** 0 = still being written. */
    private int isOver;
    private long wordCount;
    private List<String> tags;
    private String attr;
    private String sourceId;
    private String lastChapter;

    public String getBookId() { return bookId; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getCover() { return cover; }
    public String getBrief() { return brief; }
    public int getIsOver() { return isOver; }
    public long getWordCount() { return wordCount; }
    public List<String> getTags() { return tags; }
    public String getAttr() { return attr; }

    public String getFirstTag() {
        // Returns "" when tags is null or empty; getSecondTag below needs at least two elements.
        return tags != null && tags.size() > 0 ? tags.get(0) : "";
    }

    public String getSecondTag() {
        return tags != null && tags.size() > 1 ? tags.get(1) : "";
    }

    /** The local book built from this info, not yet on the shelf. */
    public Book toBook() {
        Book book = new Book();
        // initDefaults runs first, so every field set after it overwrites whatever it put there.
        book.initDefaults();
        book.setBookId(bookId);
        book.setTitle(title);
        book.setAuthor(author);
        book.setDescription(brief);
        book.setCoverUrl(cover);
        book.setSourceId(sourceId);
        // Any non-zero isOver becomes status 1 (isOver 2 gives 1), and only 0 stays 0.
        book.setStatus(isOver == 0 ? 0 : 1);
        book.setLastChapter(lastChapter);
        return book;
    }
}
