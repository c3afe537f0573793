package com.ll.fishreader.pangolin;

/**
 * A template-view ad loader that reports which page its ads show on. The reader hands it the book
 * id, which is the page id its reports carry.
 */
public interface AdLoader {
    default void setPageId(String pageId) {
    }

    default void setBookId(String bookId) {
        setPageId(bookId);
    }
}
