package com.ll.fishreader.booksearch.bean;

/**
 * A book recommended on the search screen; attr and loc go into its exposure report.
 */
public class RecommendBook {
    private String cover;
    private String title;
    private String firstTag;
    private String secondTag;
    private String attr;
    private String loc;

    /** Set once the row's exposure is reported. */
    public transient boolean reported;

    public String getCover() { return cover; }
    public String getTitle() { return title; }
    public String getFirstTag() { return firstTag; }
    public String getSecondTag() { return secondTag; }
    public String getAttr() { return attr; }
    public String getLoc() { return loc; }
}
