package com.ll.fishreader.model.bean;

/**
 * A reading activity the user took part in (table of ReadActivityBeanDao).
 */
public class ReadActivityBean {
    private String id;
    private String name;

    public ReadActivityBean() {
    }

    public ReadActivityBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
