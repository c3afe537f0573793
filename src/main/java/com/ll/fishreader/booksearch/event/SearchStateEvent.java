package com.ll.fishreader.booksearch.event;

/**
 * A change in the search screen: 0 a search was submitted, 1 back to the recommendations, 2 the
 * history was cleared.
 */
public class SearchStateEvent {
    private final int state;

    public SearchStateEvent(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
