package com.ll.fishreader.bookshelf.model.bean;

import java.util.List;

/**
 * A group of shelf notices: 101 reading time, 102 red packet, 103 activities.
 */
public class BookshelfBook {
    private int type;
    private List<Announcement> list;

    public int getType() { return type; }
    public List<Announcement> getList() { return list; }
}
