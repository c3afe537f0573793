package com.ll.fishreader.model.bean;

/**
 * A book row of the search results; attr and curPageId go into its reports.
 */
public class SearchResultBook {
    private String id;
    private String cover;
    private String title;
    private String shortIntro;
    private String author;
    private String category;
    private long wordCount;
    private String attr;
    private String curPageId;

    /** Set once the row's exposure is reported. */
    public transient boolean reported;

    public String getId() { return id; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getShortIntro() { return shortIntro; }
    public String getAuthor() { return author; }
    public String getCategory() { return category; }
    public long getWordCount() { return wordCount; }
    public String getAttr() { return attr; }
    public String getCurPageId() { return curPageId; }
}
