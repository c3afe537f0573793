/*
 * Read-only access to the reader's current page mode and current page.
 */
package com.ll.fishreader.widget.page;

/**
 * 当前翻页模式与当前页，供模板视图查询
 */
public interface PageInfo {
    PageMode getPageMode();

    PageBean getCurrentPage();
}
