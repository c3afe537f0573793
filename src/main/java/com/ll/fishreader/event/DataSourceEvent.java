package com.ll.fishreader.event;

/**
 * The chapter text came from another source than the reader's; the reader reloads its chapters
 * from that source.
 */
public class DataSourceEvent {
    public final String source;

    public DataSourceEvent(String source) {
        this.source = source;
    }
}
