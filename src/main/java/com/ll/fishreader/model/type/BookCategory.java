package com.ll.fishreader.model.type;

/**
 * How a book list is sorted: the hottest or the newest books first.
 */
public enum BookCategory {
    HOT("hot"),
    NEW("new");

    private final String value;

    BookCategory(String value) {
        this.value = value;
    }

    /** The value the server takes for this order. */
    public String getValue() {
        return value;
    }
}
