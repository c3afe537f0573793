/*
 * Loads one page of books for a store category and gender, either for view.showDirectory or for
 * view.showDirectoryMore, using the same repository call for both. Each response is unwrapped to
 * its data and then to its book list before it reaches the view on the main thread. The two loads
 * differ only in how success and failure are reported.
 */
package com.ll.fishreader.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.bookstore.model.bean.BookStoreResponse;
import com.ll.fishreader.bookstore.model.remote.BookStoreRepository;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.contract.DirectoryContract;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import java.util.List;

public class BookStorePresenter extends BasePresenter<DirectoryContract.DirectoryView>
        implements DirectoryContract.DirectoryPresenter {

    /**
     * A failure while loading more only hides the paging loader; it does not call view.onError.
     */
    private void handleStoreError(Throwable throwable) {
        view.hideDirectoryLoading();
        Logger.e(throwable);
    }

    private void showStoreBooks(List books) {
        view.showDirectoryMore(books);
    }

    @Override
    public void loadDirectoryMore(String gender, BookCategory category, String sort, String minor, int start, int limit) {
        // start and limit pick the page, and the category is sent as category.getValue(). The two
        // map steps run before the hop to the main thread.
        addSubscription(BookStoreRepository.getInstance().loadCategoryBooks(gender, category.getValue(), start, limit)
                .map(BookStoreResponse::getData)
                .map(BookStoreCategory::getBooks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showStoreBooks, this::handleStoreError));
    }

    /**
     * A failed initial load ends the loading state with onComplete before reporting onError.
     */
    private void handleCategoryError(Throwable throwable) {
        view.onComplete();
        view.onError();
        Logger.e(throwable);
    }

    /**
     * Shows the list, then calls onComplete, in that order.
     */
    private void showCategoryBooks(List books) {
        view.showDirectory(books);
        view.onComplete();
    }

    @Override
    public void loadDirectory(String gender, BookCategory category, String sort, String minor, int start, int limit) {
        addSubscription(BookStoreRepository.getInstance().loadCategoryBooks(gender, category.getValue(), start, limit)
                .map(BookStoreResponse::getData)
                .map(BookStoreCategory::getBooks)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showCategoryBooks, this::handleCategoryError));
    }
}
