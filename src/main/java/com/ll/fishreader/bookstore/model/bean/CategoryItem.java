/*
 * Holds a sub-category's id and name; only the name has a setter.
 */
package com.ll.fishreader.bookstore.model.bean;

/**
 * A sub-category of the store.
 */
public class CategoryItem {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
