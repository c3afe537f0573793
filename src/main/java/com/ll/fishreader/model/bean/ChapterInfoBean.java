package com.ll.fishreader.model.bean;

/**
 * A chapter's text as the server sends it, with the source it came from.
 */
public class ChapterInfoBean {
    private String sourceId;
    private String content;

    public String getSourceId() { return sourceId; }
    public String getContent() { return content; }
}
