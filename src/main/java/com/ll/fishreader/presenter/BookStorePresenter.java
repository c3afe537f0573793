package com.ll.fishreader.presenter;

import a.a.a.b.a_2;
import a.a.m.b_2;

import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.bookstore.model.bean.BookStoreResponse;
import com.ll.fishreader.bookstore.model.remote.BookStoreRepository;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.contract.DirectoryContract;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import java.util.List;

/**
 * Category listing presenter. Both loads make the same repository call and unwrap data then books;
 * they differ only in which view callbacks they drive.
 */
public class BookStorePresenter extends BasePresenter<DirectoryContract.DirectoryView>
        implements DirectoryContract.DirectoryPresenter {

    /**
     * A failed "more" page only hides the loading indicator; onError is not called.
     */
    private void handleStoreError(Throwable throwable) {
        view.hideDirectoryLoading();
        Logger.error(throwable);
    }

    private void showStoreBooks(List books) {
        view.showDirectoryMore(books);
    }

    @Override
    public void loadDirectoryMore(String source, BookCategory category, String gender, String minor, int start, int limit) {
        addSubscription(BookStoreRepository.getInstance().loadCategoryBooks(gender, category.getType(), start, limit)
                .i(BookStoreResponse::getData)
                .i(BookStoreCategory::getBooks)
                .b(b_2.b())
                .a(a_2.a())
                .a(this::showStoreBooks, this::handleStoreError));
    }

    /**
     * onComplete runs before onError, so loading ends whether or not the request succeeds.
     */
    private void handleCategoryError(Throwable throwable) {
        view.onComplete();
        view.onError();
        Logger.error(throwable);
    }

    private void showCategoryBooks(List books) {
        view.showDirectory(books);
        view.onComplete();
    }

    @Override
    public void loadDirectory(String source, BookCategory category, String gender, String minor, int start, int limit) {
        minor.equals("全部");

        addSubscription(BookStoreRepository.getInstance().loadCategoryBooks(gender, category.getType(), start, limit)
                .i(BookStoreResponse::getData)
                .i(BookStoreCategory::getBooks)
                .b(b_2.b())
                .a(a_2.a())
                .a(this::showCategoryBooks, this::handleCategoryError));
    }
}
