package com.ll.fishreader.presenter;

import a.a.a.b.a_2;
import a.a.m.b_2;

import com.ll.fishreader.bookstore.model.remote.BookStoreRepository;
import com.ll.fishreader.model.bean.HomeSection;
import com.ll.fishreader.model.bean.store.BookStoreData;
import com.ll.fishreader.contract.DetailContract;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import java.util.List;
import java.util.ListIterator;

public class BookStoreHomePresenter extends BasePresenter<DetailContract.DetailView>
        implements DetailContract.DetailPresenter {
    private void handleHomeError(Throwable throwable) {
        view.onError();
        Logger.error(throwable);
    }

    private void showHome(BookStoreData data) {
        view.showDetail(data);
        view.onComplete();
    }


    /**
     * Removes sections with a book count of 0 from both lists in place and returns the same
     * object. Counts [5, 0, 3] become [5, 3]. A null list is skipped, but data itself must not be
     * null.
     */
    private static BookStoreData removeEmptyCategories(BookStoreData data) {
        List<HomeSection> categories = data.getSections();
        if (categories != null) {
            // Removes through the iterator; removing from the list inside a for-each would throw
            // ConcurrentModificationException.
            ListIterator<HomeSection> iterator = categories.listIterator();

            while (iterator.hasNext()) {
                HomeSection category = iterator.next();
                if (category.getBookCount() == 0) {
                    iterator.remove();
                }
            }
        }

        if (data.getExtraSections() != null) {
            ListIterator<HomeSection> iterator = data.getExtraSections().listIterator();

            while (iterator.hasNext()) {
                HomeSection category = iterator.next();
                if (category.getBookCount() == 0) {
                    iterator.remove();
                }
            }
        }

        return data;
    }

    @Override
    public void loadDetail() {
        // The filter is applied before the success callback, so showDetail never receives a
        // section with a book count of 0.
        addSubscription(BookStoreRepository.getInstance().loadHome()
                .b(b_2.b())
                .a(a_2.a())
                .i(BookStoreHomePresenter::removeEmptyCategories)
                .a(this::showHome, this::handleHomeError));
    }
}
