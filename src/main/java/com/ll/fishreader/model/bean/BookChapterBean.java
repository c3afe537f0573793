package com.ll.fishreader.model.bean;

/**
 * One chapter of a book's catalogue (table of BookChapterBeanDao). start and end bound the chapter
 * in a local text file; both are 0 for a chapter loaded from the server.
 */
public class BookChapterBean {
    private Long id;
    private String bookId;
    private String chapterId;
    private String title;
    private String source;
    private long start;
    private long end;

    public BookChapterBean() {
    }

    public BookChapterBean(Long id, String bookId, String chapterId, String title, String source,
                           long start, long end) {
        this.id = id;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.title = title;
        this.source = source;
        this.start = start;
        this.end = end;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public long getStart() { return start; }
    public void setStart(long start) { this.start = start; }
    public long getEnd() { return end; }
    public void setEnd(long end) { this.end = end; }
}
