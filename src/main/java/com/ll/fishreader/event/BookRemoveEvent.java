package com.ll.fishreader.event;

import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;

/**
 * A book taken off the shelf.
 */
public class BookRemoveEvent {
    public final BookshelfItem item;

    public BookRemoveEvent(BookshelfItem item) {
        this.item = item;
    }
}
