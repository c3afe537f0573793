package com.ll.fishreader.booksearch.bean;

import java.util.List;

/**
 * What the search screen offers before a query: hot words and recommended books.
 */
public class SearchRecommend {
    private List<String> hotWords;
    private List<RecommendBook> books;

    public List<String> getHotWords() { return hotWords; }
    public List<RecommendBook> getBooks() { return books; }
}
