/*
 * Declares a reading view that shows a chapter list, a chapter by id or a page within a chapter,
 * and a presenter that saves reading progress as strings.
 */
package com.ll.fishreader.contract;

import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * Extending MvpContract lets the nested MvpView and MvpPresenter types be named without
 * qualification.
 */
public interface ReadContract extends MvpContract {

    interface ReadView extends MvpView {
        void showChapter(long chapterID);

        void showReadPage(int chapterID, int p);

        void showChapters(List<BookChapterBean> data, String startChapterID,
                String startChapterTitle);
    }

    interface ReadPresenter extends MvpPresenter<ReadView> {

        void saveReadProgress(String collId, String chapterID, String readPos, String startPos);
    }
}
