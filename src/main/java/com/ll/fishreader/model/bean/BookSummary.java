package com.ll.fishreader.model.bean;

/**
 * A book row of the rank lists.
 */
public class BookSummary {
    private String id;
    private String cover;
    private String title;
    private String shortIntro;
    private String category;
    private String subCategory;

    /** Set once the row's exposure is reported. */
    public transient boolean reported;

    public String getId() { return id; }
    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getShortIntro() { return shortIntro; }
    public String getCategory() { return category; }
    public String getSubCategory() { return subCategory; }
}
