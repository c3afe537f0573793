/*
 * Serves two kinds of view from one presenter. When a store-tab view is attached, it listens on
 * RxBus for the cloud event that carries a floating widget and forwards that widget to the view on
 * the main thread. For a category's book list, it fetches pages from BookStoreRepository on an IO
 * thread and delivers them on the main thread. Both public load methods go through loadBooks,
 * which differs only in the filters it passes and whether the result counts as the first page.
 * Every subscription is registered with addSubscription.
 */
package com.ll.fishreader.bookstore.presenter;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.bookstore.contract.BookStoreContract;
import com.ll.fishreader.bookstore.model.bean.BookStoreCategory;
import com.ll.fishreader.bookstore.model.bean.BookStoreResponse;
import com.ll.fishreader.bookstore.model.remote.BookStoreRepository;
import com.ll.fishreader.bookstore.presenter.contract.BookStoreMainContract;
import com.ll.fishreader.model.type.BookCategory;
import com.ll.fishreader.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.fishreader.modulation.model.bean.activity.RecommendFloatWidgetActivity;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.ui.base.MvpContract;
import com.ll.fishreader.utils.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The store's presenter. For the store tab it passes on the floating widget the recommend feed
 * announces; for a category's book list it loads the pages.
 */
public class BookStorePresenter extends BasePresenter<MvpContract.MvpView>
        implements BookStoreMainContract.Presenter, BookStoreContract.Presenter {

    @Override
    public void attachView(MvpContract.MvpView view) {
        super.attachView(view);
        // The bus subscription is made only for a store-tab view, so a book-list view attached to
        // this presenter never receives the widget cast below.
        if (view instanceof BookStoreMainContract.View) {
            // Keeps only events whose id is the float-widget id, then casts getObjParams to
            // RecommendFloatWidgetActivity, which assumes such events always carry one. The view
            // is read from this.view when the event arrives, not taken from the parameter.
            addSubscription(RxBus.getInstance().toObservable(CommonCloudActivityEvent.class)
                    .filter(event -> "show_bookstore_float_widget".equals(event.getEventId()))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(event -> ((BookStoreMainContract.View) this.view)
                            .showFloatWidget((RecommendFloatWidgetActivity) event.getObjParams())));
        }
    }

    @Override
    public void loadBookList(BookCategory bookCategory, String major, int start, int limit) {
        // The unfiltered load passes null sub-category, status and word count, and flags the
        // result as the first page so the view gets the whole category info.
        loadBooks(bookCategory, major, null, null, null, start, limit, true);
    }

    @Override
    public void loadBookListFiltered(BookCategory bookCategory, String major, String subCategory, Integer status,
                                     Integer wordCount, int start, int limit) {
        // Filtered loads are always delivered through showBooks, even when start is 0, because
        // firstPage is false here.
        loadBooks(bookCategory, major, subCategory, status, wordCount, start, limit, false);
    }

    /**
     * The first page goes to showBookStoreInfo with the sub-categories, later pages to showBooks.
     */
    private void loadBooks(BookCategory bookCategory, String major, String subCategory, Integer status,
                           Integer wordCount, int start, int limit, boolean firstPage) {
        // Each call starts an independent request. The response is unwrapped to its data before it
        // reaches the main thread.
        addSubscription(BookStoreRepository.getInstance()
                .loadCategoryBooks(major, bookCategory.getValue(), subCategory, status, wordCount, start, limit)
                .map(BookStoreResponse::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(category -> showCategory(category, firstPage), this::handleError));
    }

    private void showCategory(BookStoreCategory category, boolean firstPage) {
        // Precondition: only a view implementing View2 may request book lists, because this cast
        // is unchecked.
        BookStoreContract.View2 bookListView = (BookStoreContract.View2) view;
        if (firstPage) {
            bookListView.showBookStoreInfo(category);
        } else {
            bookListView.showBooks(category.getBooks());
        }
        // onComplete follows either branch, so the view hears it once per successful page.
        bookListView.onComplete();
    }

    private void handleError(Throwable throwable) {
        // The view is told of the failure before the throwable is logged.
        view.onError();
        Logger.e(throwable);
    }
}
