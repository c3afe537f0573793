package com.ll.fishreader.event;

import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;

import java.util.List;

/**
 * Hands the bookshelf a new list of books to show and update.
 */
public class BookListEvent {
    public final List<BookshelfItem> books;

    public BookListEvent(List<BookshelfItem> books) {
        this.books = books;
    }
}
