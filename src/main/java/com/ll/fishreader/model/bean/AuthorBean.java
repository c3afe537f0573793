/*
 * A plain holder of an author's id and name, with an empty constructor and one that sets both
 * fields.
 */
package com.ll.fishreader.model.bean;

/**
 * An author (table of AuthorBeanDao).
 */
public class AuthorBean {
    private String id;
    private String name;

    public AuthorBean() {
    }

    public AuthorBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
