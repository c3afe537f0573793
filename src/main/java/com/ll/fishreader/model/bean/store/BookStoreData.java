package com.ll.fishreader.model.bean.store;

import com.ll.fishreader.model.bean.HomeSection;

import java.util.List;

/**
 * The store's home page: its sections, and the extra sections shown below them.
 */
public class BookStoreData {
    private List<HomeSection> sections;
    private List<HomeSection> extraSections;

    public List<HomeSection> getSections() { return sections; }
    public List<HomeSection> getExtraSections() { return extraSections; }
}
