/*
 * Defines the view and presenter for a paged book directory. loadDirectory fills the first page
 * through showDirectory, and loadDirectoryMore appends later pages through showDirectoryMore. Both
 * calls take the same gender, category, sort and type filters, plus a start offset and a limit.
 */
package com.ll.fishreader.contract;

import com.ll.fishreader.model.bean.BookSummary;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

public interface DirectoryContract {

    interface DirectoryView extends MvpContract.MvpView {
        void hideDirectoryLoading();

        void showDirectory(List<BookSummary> list);

        void showDirectoryMore(List<BookSummary> list);
    }

    interface DirectoryPresenter extends MvpContract.MvpPresenter<DirectoryView> {
        void loadDirectory(String gender, BookCategory category, String sort, String type,
                int start, int limit);

        void loadDirectoryMore(String gender, BookCategory category, String sort, String type,
                int start, int limit);
    }
}
