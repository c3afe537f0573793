package com.ll.fishreader.model.bean;

/**
 * A row of the read history: the book, and the reading record with its brief.
 */
public class ReadHistoryItem {
    private HistoryBook book;
    private HistoryRecord record;

    public HistoryBook getBook() { return book; }
    public HistoryRecord getRecord() { return record; }

    public static class HistoryBook {
        private String title;
        private String author;
        private String cover;
        private boolean onShelf;

        public String getTitle() { return title; }
        public String getAuthor() { return author; }
        public String getCover() { return cover; }
        public boolean isOnShelf() { return onShelf; }
    }

    public static class HistoryRecord {
        private String brief;

        public String getBrief() { return brief; }
    }
}
