package com.ll.fishreader.bookstore.contract;

import android.support.annotation.Nullable;

import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * Contract between the book store view and its presenter.
 */
public interface BookStoreContract {

    interface Presenter extends MvpContract.MvpPresenter<View> {

        /**
         * 加载书籍列表
         */
        void loadBookList(BookCategory bookCategory, String major, int start, int limit);

        /**
         * Same request as loadBookList, plus a tag and minWorld/maxWorld bounds, any of which may
         * be null.
         */
        void loadBookListFiltered(BookCategory bookCategory, String major, @Nullable String tag, @Nullable Integer minWorld,
                                  @Nullable Integer maxWorld, int start, int limit);
    }

    interface View extends MvpContract.MvpView {

        void showBookStoreInfo(BookStoreCategory result);

        void showBooks(List<Book> books);
    }

}
