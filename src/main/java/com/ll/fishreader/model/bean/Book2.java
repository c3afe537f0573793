package com.ll.fishreader.model.bean;

/**
 * A book row of the store's category lists.
 */
public class Book2 {
    private String id;
    private String cover;
    private String title;
    private String author;
    private String shortIntro;
    private String categoryName;
    /** "0" = still being written. */
    private String status;
    private String wordCount;
    private int messageCount;

    /** Set once the row's exposure is reported. */
    public transient boolean reported;

    public String getId() { return id; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getAuthor() { return author; }
    public String getShortIntro() { return shortIntro; }
    public String getCategoryName() { return categoryName; }
    public String getStatus() { return status; }
    public String getWordCount() { return wordCount; }
    public int getMessageCount() { return messageCount; }
}
