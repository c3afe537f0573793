package com.ll.fishreader.bookstore.contract;

import android.support.annotation.Nullable;

import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * Contract between the book store view and its presenter.
 */
public interface BookStoreContract {

    interface Presenter extends MvpContract.MvpPresenter<MvpContract.MvpView> {

        /**
         * 加载书籍列表
         */
        void loadBookList(BookCategory bookCategory, String major, int start, int limit);

        /**
         * Same request as loadBookList, plus a sub-category id, a status (0 serial, 1 finished) and
         * a word-count range code (1 to 5), any of which may be null.
         */
        void loadBookListFiltered(BookCategory bookCategory, String major, @Nullable String subCategory, @Nullable Integer status,
                                  @Nullable Integer wordCount, int start, int limit);
    }

    interface View extends MvpContract.MvpView {

        void showBookStoreInfo(BookStoreCategory result);

        void showBooks(List<Book> books);
    }

    /**
     * The category book list: the first page with the sub-categories, then filtered pages.
     */
    interface View2 extends MvpContract.MvpView {

        void showBookStoreInfo(BookStoreCategory result);

        void showBooks(List<Book2> books);
    }
}
