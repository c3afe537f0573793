package com.ll.fishreader.model.bean;

import java.util.List;

/**
 * A section of the store's home page with its books.
 */
public class HomeSection {
    private String title;
    private List<Book2> books;

    public String getTitle() { return title; }
    public List<Book2> getBooks() { return books; }

    public int getBookCount() {
        return books == null ? 0 : books.size();
    }
}
