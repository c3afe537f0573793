/*
 * Loads the book store home page from BookStoreRepository, strips out sections that hold no books,
 * and passes the result to the view, or reports an error to the view and logs it.
 */
package com.ll.fishreader.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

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
        Logger.e(throwable);
    }

    private void showHome(BookStoreData data) {
        view.showDetail(data);
        view.onComplete();
    }


    /**
     * Removes in place, from both the main and the extra section lists, every section whose book
     * count is zero, and returns the same object; a null list is skipped. Removal goes through the
     * iterator so the walk over the list stays valid.
     */
    private static BookStoreData removeEmptyCategories(BookStoreData data) {
        List<HomeSection> categories = data.getSections();
        if (categories != null) {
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
        // The filtering map sits after observeOn, so it runs on the main thread just before
        // showHome.
        addSubscription(BookStoreRepository.getInstance().loadHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(BookStoreHomePresenter::removeEmptyCategories)
                .subscribe(this::showHome, this::handleHomeError));
    }
}
