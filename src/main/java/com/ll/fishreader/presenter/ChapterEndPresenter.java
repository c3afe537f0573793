/*
 * Runs a book search through BookRepository on an io thread and hands the result list to the view
 * on the main thread, or calls view.onError on failure.
 */
package com.ll.fishreader.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.remote.BookRepository;
import com.ll.fishreader.contract.SearchContract;
import com.ll.fishreader.ui.base.BasePresenter;

import java.util.List;

public class ChapterEndPresenter extends BasePresenter<SearchContract.SearchView>
        implements SearchContract.SearchPresenter {
    private static final String TAG = "ChapterEndPresenter";

    @Override
    public void search(String query) {
        BookRepository.getInstance().searchBooks(query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<BookInfo>>() {

            @Override
            public void onSuccess(List<BookInfo> books) {
                view.showSearchResults(books);
            }

            @Override
            public void onError(Throwable e) {
                view.onError();
            }

            @Override
            public void onSubscribe(Disposable d) {
                // Registers the request's disposable so it is tracked with the presenter's other
                // subscriptions; the qualified this reaches the outer presenter from inside the
                // anonymous observer.
                ChapterEndPresenter.this.addSubscription(d);
            }
        });
    }
}
