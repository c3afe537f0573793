package com.ll.fishreader.model.bean;

/**
 * Where the reader stopped in a book (table of BookRecordBeanDao), one row per book.
 */
public class ReadRecord {
    private String bookId;
    private int chapterIndex;
    /** Page position inside the chapter. */
    private int pageIndex;
    /** Paragraph count before the first paragraph of the page. */
    private int offset;
    private String chapterTitle;
    private String chapterSource;
    private String chapterId;
    /** 1 once the last page of the last chapter was shown. */
    private int reachedEnd;
    /** 1 once saved by the reader. */
    private int saved;

    public ReadRecord() {
    }

    public ReadRecord(String bookId, int chapterIndex, int pageIndex, int offset, String chapterTitle,
                      String chapterSource, String chapterId, int reachedEnd, int saved) {
        this.bookId = bookId;
        this.chapterIndex = chapterIndex;
        this.pageIndex = pageIndex;
        this.offset = offset;
        this.chapterTitle = chapterTitle;
        this.chapterSource = chapterSource;
        this.chapterId = chapterId;
        this.reachedEnd = reachedEnd;
        this.saved = saved;
    }

    public String getBookId() { return bookId; }
    public void setBookId(String bookId) { this.bookId = bookId; }
    public int getChapterIndex() { return chapterIndex; }
    public void setChapterIndex(int chapterIndex) { this.chapterIndex = chapterIndex; }
    public int getPageIndex() { return pageIndex; }
    public void setPageIndex(int pageIndex) { this.pageIndex = pageIndex; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public String getChapterTitle() { return chapterTitle; }
    public void setChapterTitle(String chapterTitle) { this.chapterTitle = chapterTitle; }
    public String getChapterSource() { return chapterSource; }
    public void setChapterSource(String chapterSource) { this.chapterSource = chapterSource; }
    public String getChapterId() { return chapterId; }
    public void setChapterId(String chapterId) { this.chapterId = chapterId; }
    public int getReachedEnd() { return reachedEnd; }
    public void setReachedEnd(int reachedEnd) { this.reachedEnd = reachedEnd; }
    public int getSaved() { return saved; }
    public void setSaved(int saved) { this.saved = saved; }
}
