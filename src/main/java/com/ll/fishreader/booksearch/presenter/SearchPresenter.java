/*
 * Runs a keyword search through SearchApi and routes the answer to the attached SearchView. The
 * call runs on the io scheduler, delivers on the main thread, and is registered through
 * addSubscription. A successful answer shows either the results or the not-found page and then
 * calls onComplete; a failure calls only onError.
 */
package com.ll.fishreader.booksearch.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.ll.fishreader.booksearch.model.remote.SearchApi;
import com.ll.fishreader.booksearch.presenter.contract.SearchContract;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;
import com.ll.fishreader.ui.base.BasePresenter;

/**
 * Sends the query to the server; an empty answer shows the not-found page with the server's
 * report fields.
 */
public class SearchPresenter extends BasePresenter<SearchContract.SearchView> implements SearchContract.Presenter {

    @Override
    public void search(String keyword) {
        addSubscription(ApiClientFactory.getInstance().create(SearchApi.class).search(keyword)
                .map(ApiResponse::getData)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // A null book list counts as empty, so both cases show the not-found page with
                    // the page id and attr taken from the same result.
                    if (result.getBooks() == null || result.getBooks().isEmpty()) {
                        view.showNoResult(result.getCurPageId(), result.getAttr());
                    } else {
                        view.showResults(result.getBooks());
                    }
                    view.onComplete();
                }, e -> view.onError()));
    }
}
