package com.ll.fishreader.model.bean;

/**
 * A row of the read history: the book, and the reading record with its brief.
 */
public class ReadHistoryItem {
    private HistoryBook book;
    private HistoryRecord record;

    public ReadHistoryItem() {
    }

    /** A row made on the device from a stored book and the brief shown under it. */
    public ReadHistoryItem(String title, String author, String cover, boolean onShelf, String brief) {
        book = new HistoryBook();
        book.title = title;
        book.author = author;
        book.cover = cover;
        book.onShelf = onShelf;
        record = new HistoryRecord();
        record.brief = brief;
    }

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
