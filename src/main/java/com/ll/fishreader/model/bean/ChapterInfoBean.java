package com.ll.fishreader.model.bean;

/**
 * A chapter's text as the server sends it, with the source it came from.
 */
public class ChapterInfoBean {
    private String chapterId;
    private String sourceId;
    private String content;

    public String getChapterId() { return chapterId; }
    public String getSourceId() { return sourceId; }
    public String getContent() { return content; }
}
