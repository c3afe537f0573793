/*
 * Single-method callback that receives the ChapterLoadTask whose chapter was loaded.
 */
package com.ll.fishreader.widget.page;

/**
 * 章节加载结果的回调
 */
public interface PageLoadListener {
    void onChapterLoaded(ChapterLoadTask task);
}
