package com.ll.fishreader.model.bean;

import java.util.List;

/**
 * A section of the store's home page with its books.
 */
public class HomeSection {
    private List<Book2> books;

    public int getBookCount() {
        return books == null ? 0 : books.size();
    }
}
