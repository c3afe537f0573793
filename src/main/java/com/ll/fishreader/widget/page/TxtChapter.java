/*
 * Plain Gson-mapped chapter record. Its SerializedName annotations fix the JSON keys, including
 * chapter_id and book_source, which differ from the field names.
 */
package com.ll.fishreader.widget.page;

import com.google.gson.annotations.SerializedName;

/**
 * 章节信息：所属书籍、链接、标题及起止位置。
 */

public class TxtChapter {
    /**
     * The re-pagination parser passes this id into every ad and reward template it creates.
     */
    public String getBookId() {
        return bookId;
    }

    @SerializedName("bookId")
    private String bookId;

    public void setStart(long start) { this.start = start;}

    public void setBookId(String bookId){this.bookId = bookId;}

    public String getLink(){return link;}

    public void setEnd(long end) {this.end = end;}

    public void setLink(String link) {this.link = link;}

    @SerializedName("link")
    private String link; // 章节链接


    /**
     * The parser formats this title with DateFormatUtils before storing it as each page's title.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @SerializedName("title")
    private String title; // 章节标题

    public long getStart() {
        return start;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    @SerializedName("start")
    private long start;// 起始位置

    public long getEnd() {
        return end;
    }

    public void setBookSource(String bookSource) {
        this.bookSource = bookSource;
    }

    @SerializedName("end")
    private long end;// 终止位置

    public String getChapterId() {
        return chapterId;
    }

    @SerializedName("chapter_id")
    private String chapterId;

    public String getBookSource() {
        return bookSource;
    }

    @SerializedName("book_source")
    private String bookSource;


    @Override
    public String toString() {
        // Only title, start and end are printed; bookId, link, chapterId and bookSource are left
        // out.
        return "TxtChapter{" +
                "title='" + title + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
