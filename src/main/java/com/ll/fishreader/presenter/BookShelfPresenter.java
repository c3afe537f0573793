/*
 * Drives the bookshelf screen: it loads shelf groups from the bookshelf repository, recent books
 * from the local BookDao, and a template package from ModulationDataLoader, each fetched on an io
 * thread with results handed to the view on the main thread. Its main job, showBooks, checks every
 * shelf item against the remote book detail, writes each outcome back to BookDao, and then tells
 * the view whether the shelf is ready or the fetch failed. removedBookNames and networkFailed are
 * per-run state that showBooks resets before a refresh and reads once the run ends. Each stream
 * started here registers its disposable through addSubscription.
 */
package com.ll.fishreader.presenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import android.content.Context;

import com.ll.fishreader.bookdetail.model.remote.BookDetailRepository;
import com.ll.fishreader.bookshelf.model.bean.BookshelfBook;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.bookshelf.model.remote.BookshelfRepository;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.modulation.ModulationDataLoader;
import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.net.api.exception.ApiException;
import com.ll.fishreader.contract.ShelfContract;
import com.ll.fishreader.ui.base.BasePresenter;
import com.ll.fishreader.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BookShelfPresenter extends BasePresenter<ShelfContract.ShelfView> implements ShelfContract.ShelfPresenter {
    private static final String TAG = "BookShelfPresenter";

    /**
     * Collects the book IDs of items the server reported as unavailable during the current
     * showBooks run; it is a concurrent queue because IDs are added on an io thread and checked on
     * the main thread.
     */
    private ConcurrentLinkedQueue<String> removedBookNames = new ConcurrentLinkedQueue<>();
    /**
     * Set when any refreshed item comes back with a BookInfo whose title is null. The final
     * callback then shows the search hint instead of calling onShelfReady.
     */
    private boolean networkFailed = false;
    /**
     * Source of the template package that hideShelf reloads under the key yyzs_book_shelf.
     */
    private ModulationDataLoader dataLoader = new ModulationDataLoader();

    /**
     * Error handler for showShelfContext: reports the failure to the view and logs only the
     * throwable's message.
     */
    private void logLoadError(Throwable throwable) {
        view.onError();
        Logger.e(throwable.getMessage());
    }

    private void showTemplates(ModulationIndexPackage aPackage) {
        view.showTemplates(aPackage.getTemplateList());
    }

    /**
     * Error handler for the template reload; unlike logLoadError it notifies the view and logs
     * nothing.
     */
    private void handleLoadError(Throwable throwable) {
        view.onError();
    }

    @Override
    public void showShelfContext(Context context) {
        // Shelf groups are fetched on an io thread, and onShelfGroupsLoaded then runs on the main
        // thread.
        addSubscription(BookshelfRepository.getInstance().getShelfBooks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onShelfGroupsLoaded, this::logLoadError));
    }

    @Override
    public void showShelfMessage(String message) {

    }

    @Override
    public void loadShelf() {
        // Reads the stored shelf from the local DAO. The disposable handed to onSubscribe(Disposable) is registered
        // through addSubscription, as the other loads are.
        Single.fromCallable(new Callable<List<Book>>() {
            @Override
            public List<Book> call() throws Exception {
                return BookDao.getInstance().getShelfBooks();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<List<Book>>() {

            @Override
            public void onSuccess(List<Book> books) {
                // Hands the stored shelf to the view as recent books; onError is empty, so a
                // failed read leaves the view unchanged.
                view.showRecentBooks(books);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onSubscribe(Disposable d) {
                addSubscription(d);
            }
        });
    }

    @Override
    public void showBooks(final List<BookshelfItem> books) {
        // A null or empty list finishes at once with onShelfReady, with no network calls and
        // without resetting removedBookNames or networkFailed.
        if (books == null || books.isEmpty()) {
            view.onShelfReady();
            return;
        }
        // Copies the list so later changes to the caller's list cannot affect the items the
        // emitter walks on the io thread.
        final List<BookshelfItem> lst = new ArrayList<>(books);
        // Resets the per-run state; both values are read only when this run ends, so leftovers
        // from an earlier refresh would otherwise carry into this run's result.
        removedBookNames.clear();
        networkFailed = false;

        // Emits every item in list order and then completes; BUFFER keeps all of them, since the
        // list is finite and already in memory.
        addSubscription(Flowable.create(new FlowableOnSubscribe<BookshelfItem>() {
            @Override
            public void subscribe(FlowableEmitter<BookshelfItem> emitter) {
                for (final BookshelfItem item : lst) {
                    emitter.onNext(item);
                }
                emitter.onComplete();
            }
        }, io.reactivex.BackpressureStrategy.BUFFER).flatMapSingle(new Function<BookshelfItem, SingleSource<UpdateResult>>() {
            @Override
            public SingleSource<UpdateResult> apply(final BookshelfItem item) {
                // Each item starts its own detail request; flatMapSingle runs them concurrently,
                // so results arrive in completion order, not shelf order.
                return BookDetailRepository.getInstance()
                        .getBookDetail(item.book.getBookId())
                        .flatMap(new Function<BookInfo, SingleSource<UpdateResult>>() {

                            @Override
                            public SingleSource<UpdateResult> apply(BookInfo info) {
                                return Single.just(new UpdateResult(info, item.book));
                            }

                        })
                        .onErrorReturn(new Function<Throwable, UpdateResult>() {


                            @Override
                            public UpdateResult apply(Throwable throwable) {
                                // Every failure becomes a result instead of an error. Codes -11 to
                                // -13 give info null, which marks the book unavailable. Any other
                                // failure gives a new BookInfo, which counts as a network failure
                                // when its title is null.
                                if (throwable instanceof ApiException) {
                                    // These codes mark a book that is no longer available
                                    switch (((ApiException) throwable).getCode()) {
                                        case -11:
                                        case -12:
                                        case -13:
                                            return new UpdateResult(null, item.book);
                                    }
                                }
                                return new UpdateResult(new BookInfo(), item.book);
                            }

                        });
            }

        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).doOnNext(new Consumer<UpdateResult>() {
            @Override
            public void accept(UpdateResult updateResult) {
                // Runs on an io thread for each result, one at a time because observeOn delivers
                // items serially, so the BookDao saves do not overlap.
                BookDao repository;
                Book origin;
                Book book;

                // Three outcomes: info null marks the stored book unavailable and saves it, a null
                // title only sets networkFailed, and anything else replaces the stored book with
                // the remote one.
                if (updateResult.info == null) {
                    removedBookNames.add(updateResult.book.getBookId());
                    updateResult.book.setAvailable(false);
                    repository = BookDao.getInstance();
                    book = updateResult.book;
                    repository.saveBook(book);

                } else {
                    if (updateResult.info.getTitle() == null) {
                        networkFailed = true;
                    } else {
                        origin = updateResult.book;
                        // Replaces the stored book with one built from the remote info, marked
                        // available again.
                        book = updateResult.info.toBook();
                        book.setAvailable(true);

                        // hasUpdate sticks once set: a stored true flag stays true, and otherwise
                        // it turns true only when the last chapter differs. For example, a stored
                        // last chapter 10 against a remote chapter 11 gives true, while equal
                        // chapters with no stored flag give false.
                        if (origin.hasUpdate() || !origin.getLastChapter().equals(book.getLastChapter())) {
                            book.setHasUpdate(true);
                        } else {
                            book.setHasUpdate(false);
                        }

                        // Copies the reading record from the stored book so the saved copy keeps
                        // it.
                        book.setReadRecord(origin.getReadRecord());
                        repository = BookDao.getInstance();
                        repository.saveBook(book);
                    }
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).doOnComplete(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                // Runs on the main thread after every result has been handled; one failed fetch is
                // enough to show the search hint instead of calling onShelfReady.
                if (!networkFailed) {
                    view.onShelfReady();
                } else {
                    view.showSearchHint("网络连接失败");
                }
            }
        }).doFinally(new io.reactivex.functions.Action() {
            @Override
            public void run() {
                // doFinally also runs if the stream errors or is disposed, so the title appears
                // whenever at least one book was marked unavailable before the run ended.
                if (!removedBookNames.isEmpty()) {
                    view.showTitle("书架中一些书籍已经下架！");
                }
            }
        }).subscribe());
    }

    /**
     * Pairs remote info with the stored book. A null info means unavailable, and a title of null
     * means the fetch failed.
     */
    private static class UpdateResult {
        BookInfo info;
        Book book;

        UpdateResult(BookInfo info, Book book) {
            this.info = info;
            this.book = book;
        }
    }

    @Override
    public void hideShelf() {
        // Reloads the modulation index package and hands its template list to the view on the main
        // thread; a failure only calls view.onError.
        addSubscription(dataLoader
                .reloadIndexPackage("yyzs_book_shelf")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTemplates, this::handleLoadError));
    }

    /**
     * Shows the groups first, then signals onComplete, in that order.
     */
    private void onShelfGroupsLoaded(List<BookshelfBook> books) {
        view.showGroups(books);
        view.onComplete();
    }
}
