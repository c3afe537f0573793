package com.ll.fishreader.update.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * The book the install channel opens once on first start.
 */
public class ChannelBookInfo {

    @SerializedName("book_id")
    private String bookId;

    public String getBookId() {
        return bookId;
    }
}
