package com.ll.fishreader.bookshelf.model.bean;

import com.ll.fishreader.model.bean.Book;

/**
 * A cell of the shelf grid.
 */
public class BookshelfItem {
    public Book book;
}
