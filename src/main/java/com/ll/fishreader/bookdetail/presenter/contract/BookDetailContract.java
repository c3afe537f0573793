package com.ll.fishreader.bookdetail.presenter.contract;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.base.MvpContract;

import java.util.List;

/**
 * The book detail screen: the book with its related books and catalogue, and adding it to the
 * shelf.
 */
public interface BookDetailContract {

    interface View extends MvpContract.MvpView {
        void showBookDetail(BookInfo book, List<BookInfo> relatedBooks, List<BookChapterBean> chapters);

        void showAddShelfProgress();

        void onAddShelfSuccess();

        void onAddShelfFailed();

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends MvpContract.MvpPresenter<View> {
        void loadBookDetail(String bookKey);

        void addBookToShelf(Book book);
    }
}
