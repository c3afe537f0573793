package com.ll.fishreader.bookstore.model.bean;

import com.ll.fishreader.model.bean.Book2;

import java.util.List;

/**
 * A page of a category's books, with the category's sub-categories.
 */
public class BookStoreCategory {
    private List<Book2> books;
    private List<CategoryItem> categories;

    public List<Book2> getBooks() { return books; }
    public List<CategoryItem> getCategories() { return categories; }
}
