/*
 * Puts books on the bookshelf. Each book gets the current time and the in-shelf flag, the whole
 * list is saved locally, and a preference flag is set. The callback's onSuccess then runs, and
 * afterwards the book ids are sent to the server in the background. The server call's outcome does
 * not affect the callback or local data.
 */
package com.ll.fishreader.bookshelf;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.CompletableObserver;

import com.ll.fishreader.App;
import com.ll.fishreader.bookshelf.model.remote.BookshelfRepository;
import com.ll.fishreader.login.LoginManager;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.utils.AppVersionUtils;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class ShelfBookAdder {
    public interface AddBookCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * 添加书籍到书架
     *
     * @param book 书籍信息
     */
    public static void addBookToShelf(Book book, CompositeDisposable helper, AddBookCallback callback) {
        // Wraps the single book in a list so both entry points share one path.
        List<Book> books = new ArrayList<>();
        books.add(book);
        addBooksToShelf(books, helper, callback);
    }

    /**
     * 添加多本书到书架
     *
     * @param books 书籍列表
     */
    public static void addBooksToShelf(List<Book> books, CompositeDisposable helper, AddBookCallback callback) {
        for (Book book : books) {
            // Local time with seconds and no time zone; every book in one call gets a time read at
            // its own loop step.
            book.setUpdateTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            book.setInShelf(true);
        }

        BookDao.getInstance().saveBooks(books);

        // 修改设置
        PrefsHelper.getInstance().putBoolean("add_book_to_shelf", true);

        // Runs on the caller's thread right after the local save, before the server request is
        // even started.
        if (callback != null) {
            callback.onSuccess();
        }

        List<String> bookIds = new ArrayList<>();
        for (Book book : books) {
            bookIds.add(book.getBookId());
        }
        // When nobody is logged in, null is sent as the user id.
        String userId = LoginManager.getInstance().isLogin() ? LoginManager.getInstance().getUser().getId() : null;

        // 同步到服务器，忽略结果
        BookshelfRepository.getInstance().addBooks(AppVersionUtils.getVersionName(App.getContext()), userId, bookIds)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CompletableObserver() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
