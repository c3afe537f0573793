/*
 * Drives the book detail view. For a load, it fetches the book, the related books and the
 * catalogue from BookDetailRepository and combines them with Single.zip, so the view gets nothing
 * until all three arrive. Network work runs on the io scheduler, and view calls happen on the main
 * thread. Adding the book to the shelf goes through ShelfBookAdder with the presenter's
 * disposables. Its outcome reaches the view as success or failure.
 */
package com.ll.fishreader.bookdetail.presenter;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import com.ll.fishreader.bookdetail.model.bean.BookDetailBean;
import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.bookdetail.presenter.contract.BookDetailContract;
import com.ll.fishreader.bookshelf.ShelfBookAdder;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.base.BasePresenter;

import java.util.List;

/**
 * Loads the book, its related books and its catalogue together, and shows them at once; any
 * failure leaves the screen in its error state, from which it can be reloaded.
 */
public class BookDetailPresenter extends BasePresenter<BookDetailContract.View>
        implements BookDetailContract.Presenter {

    @Override
    public void loadBookDetail(String bookKey) {
        view.showLoading();
        BookDetailRepository repository = BookDetailRepository.getInstance();
        // zip completes only when all three requests succeed. The first error cancels the others
        // and calls onError, and then hideLoading is not called. The combiner only wraps the view
        // call in a Runnable, so showBookDetail runs after observeOn, on the main thread.
        addSubscription(Single.zip(repository.getBookDetail(bookKey), repository.getRelatedBooks(bookKey),
                repository.loadBookDetail(bookKey, null, null, null),
                (Function3<BookInfo, List<BookInfo>, BookDetailBean, Runnable>) (book, related, detail) ->
                        () -> view.showBookDetail(book, related, detail.getChapters()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(show -> {
                    // The details are put on screen before the loading indicator is hidden, so the
                    // screen never shows empty content in between.
                    show.run();
                    view.hideLoading();
                }, e -> view.onError()));
    }

    @Override
    public void addBookToShelf(Book book) {
        view.showAddShelfProgress();
        // onStart is left empty because showAddShelfProgress has already been called just above.
        ShelfBookAdder.addBookToShelf(book, disposables, new ShelfBookAdder.AddBookCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess() {
                view.onAddShelfSuccess();
            }

            @Override
            public void onFailure() {
                view.onAddShelfFailed();
            }
        });
    }
}
