package com.ll.fishreader.model.bean;

/**
 * A book category: its name and id, with the count and cover the category lists show.
 */
public class BookCategory {
    private String name;
    private Integer id;
    private int bookCount;
    private String cover;

    public BookCategory(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() { return name; }
    public Integer getId() { return id; }
    public int getBookCount() { return bookCount; }
    public String getCover() { return cover; }
}
