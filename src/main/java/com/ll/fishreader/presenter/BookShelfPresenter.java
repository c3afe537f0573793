package com.ll.fishreader.presenter;

import a.a.a.b.a_2;
import a.a.ak;
import a.a.an;
import a.a.aq;
import a.a.c.c_2;
import a.a.f.g;
import a.a.f.h;
import a.a.l_2;
import a.a.m.b_2;
import a.a.n_2;
import a.a.o_2;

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

/**
 * Shelf screen presenter: lists books from BookDao, refreshes each stored book against
 * BookDetailRepository and saves the result, and loads the shelf template package.
 */
public class BookShelfPresenter extends BasePresenter<ShelfContract.ShelfView> implements ShelfContract.ShelfPresenter {
    private static final String TAG = "BookShelfPresenter";

    /**
     * Holds book ids, not names, of books the refresh marked unavailable. If it is non-empty at
     * the end, showTitle is called.
     */
    private ConcurrentLinkedQueue<String> removedBookNames = new ConcurrentLinkedQueue<>();
    /**
     * Set when any refreshed item comes back with a BookInfo whose name is null. The final
     * callback then shows the search hint instead of calling onShelfReady.
     */
    private boolean networkFailed = false;
    private ModulationDataLoader dataLoader = new ModulationDataLoader();

    /**
     * Unlike handleLoadError, this also logs the throwable's message.
     */
    private void logLoadError(Throwable throwable) {
        view.onError();
        Logger.error(throwable.getMessage());
    }

    private void showTemplates(ModulationIndexPackage aPackage) {
        view.showTemplates(aPackage.getTemplateList());
    }

    private void handleLoadError(Throwable throwable) {
        view.onError();
    }

    @Override
    public void showShelfContext(Context context) {
        // The callback reports groups first and only then calls onComplete.
        addSubscription(BookshelfRepository.getInstance().getShelfBooks()
                .b(b_2.b())
                .a(a_2.a())
                .a(this::onShelfGroupsLoaded, this::logLoadError));
    }

    @Override
    public void showShelfMessage(String message) {

    }

    @Override
    public void loadShelf() {
        // Reads the stored shelf from the local DAO. The disposable handed to a(c_2) is registered
        // through addSubscription, as the other loads are.
        ak.c(new Callable<List<Book>>() {
            @Override
            public List<Book> call() throws Exception {
                return BookDao.getInstance().getBooks();
            }
        }).b(b_2.b()).a(a_2.a()).a(new an<List<Book>>() {

            @Override
            public void b_(List<Book> books) {
                view.showBooks(books);
            }

            @Override
            public void a(Throwable e) {

            }

            @Override
            public void a(c_2 d) {
                addSubscription(d);
            }
        });
    }

    @Override
    public void showBooks(final List<BookshelfItem> books) {
        // Null or empty input reports the shelf ready at once, with no remote call.
        if (books == null || books.isEmpty()) {
            view.onShelfReady();
            return;
        }
        // Emits from a copy, so later changes to the caller's list do not change which items are
        // refreshed.
        final List<BookshelfItem> lst = new ArrayList<>(books);

        l_2.a(new o_2<BookshelfItem>() {
            @Override
            public void a(n_2<BookshelfItem> emitter) {
                for (final BookshelfItem item : lst) {
                    emitter.a(item);
                }
                emitter.t_();
            }
        }, a.a.b_2.BUFFER).t(new h<BookshelfItem, aq<UpdateResult>>() {
            @Override
            public aq<UpdateResult> apply(final BookshelfItem item) {
                return BookDetailRepository.getInstance()
                        .getBookInfo(item.book.getBookId())
                        .b(new h<BookInfo, aq<UpdateResult>>() {

                            @Override
                            public aq<UpdateResult> apply(BookInfo info) {
                                return ak.b(new UpdateResult(info, item.book));
                            }

                        })
                        .j(new h<Throwable, UpdateResult>() {


                            @Override
                            public UpdateResult apply(Throwable throwable) {
                                // Every failure becomes a result instead of an error. Codes -11 to
                                // -13 give info null, which marks the book unavailable. Any other
                                // failure gives a new BookInfo, which counts as a network failure
                                // when its name is null.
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

        }).c(b_2.b()).a(b_2.b()).g(new g<UpdateResult>() {
            @Override
            public void accept(UpdateResult updateResult) {
                BookDao repository;
                Book origin;
                Book book;

                // Three outcomes: info null marks the stored book unavailable and saves it, a null
                // name only sets networkFailed, and anything else replaces the stored book with
                // the remote one.
                if (updateResult.info == null) {
                    removedBookNames.add(updateResult.book.getBookId());
                    updateResult.book.setAvailable(false);
                    repository = BookDao.getInstance();
                    book = updateResult.book;
                    repository.saveBook(book);

                } else {
                    if (updateResult.info.getName() == null) {
                        networkFailed = true;
                    } else {
                        origin = updateResult.book;
                        book = updateResult.info.toBook();
                        book.setAvailable(true);

                        // The update flag is sticky: it stays true if it was already set, or it
                        // turns true when the last chapter differs (stored "10" vs remote "11").
                        // origin.getLastChapter() must not be null here.
                        if (origin.hasUpdate() || !origin.getLastChapter().equals(book.getLastChapter())) {
                            book.setHasUpdate(true);
                        } else {
                            book.setHasUpdate(false);
                        }

                        // toBook builds from remote data only, so the reader's position is copied
                        // over from the stored book.
                        book.setReadRecord(origin.getReadRecord());
                        repository = BookDao.getInstance();
                        repository.saveBook(book);
                    }
                }
            }
        }).a(a_2.a()).d(new a.a.f.a_2() {
            @Override
            public void run() {
                if (!networkFailed) {
                    view.onShelfReady();
                } else {
                    view.showSearchHint("网络连接失败");
                }
            }
        }).a(new a.a.f.a_2() {
            @Override
            public void run() {
                if (!removedBookNames.isEmpty()) {
                    view.showTitle("书架中一些书籍已经下架！");
                }
            }
        }).O();
    }

    /**
     * Pairs remote info with the stored book. A null info means unavailable, and a name of null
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
        addSubscription(dataLoader
                .reloadIndexPackage("yyzs_book_shelf")
                .b(b_2.b())
                .a(a_2.a())
                .a(this::showTemplates, this::handleLoadError));
    }

    private void onShelfGroupsLoaded(List<BookshelfBook> books) {
        view.showGroups(books);
        view.onComplete();
    }
}
