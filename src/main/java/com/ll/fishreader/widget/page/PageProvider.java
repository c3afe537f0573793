/*
 * Contract for turning a chapter's text reader into view-sized pages.
 */
package com.ll.fishreader.widget.page;

import java.io.BufferedReader;
import java.util.List;

public interface PageProvider {
    List<PageBean> buildPages(TxtChapter chapter, BufferedReader br);

    void setViewSize(int viewWidth, int viewHeight);
}
