package com.ll.fishreader.booksearch.bean;

import com.ll.fishreader.model.bean.SearchResultBook;

import java.util.List;

/**
 * The books a query found; curPageId and attr go into the not-found report.
 */
public class SearchResult {
    private List<SearchResultBook> books;
    private String curPageId;
    private String attr;

    public List<SearchResultBook> getBooks() { return books; }
    public String getCurPageId() { return curPageId; }
    public String getAttr() { return attr; }
}
