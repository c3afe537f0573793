package com.ll.fishreader.bookshelf;

import a.a.c.b_2;
import a.a.c.c_2;
import a.a.f_2;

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
    public static void addBookToShelf(Book book, b_2 helper, AddBookCallback callback) {
        // Wraps the single book so timestamping, saving and syncing all go through one path.
        List<Book> books = new ArrayList<>();
        books.add(book);
        addBooksToShelf(books, helper, callback);
    }

    /**
     * 添加多本书到书架
     *
     * @param books 书籍列表
     */
    public static void addBooksToShelf(List<Book> books, b_2 helper, AddBookCallback callback) {
        // With an empty list nothing is stamped, but the save, the preference flag and onSuccess
        // still run.
        for (Book book : books) {
            // Timestamp is second-precision, and the pattern has no time-zone field.
            book.setUpdateTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            book.setOnShelf(true);
        }

        BookDao.getInstance().saveBooks(books);

        // 修改设置
        PrefsHelper.getInstance().putBoolean("add_book_to_shelf", true);

        // onSuccess fires after the local save and before the server sync starts. onStart and
        // onFailure are never called here.
        if (callback != null) {
            callback.onSuccess();
        }

        List<String> bookIds = new ArrayList<>();
        for (Book book : books) {
            bookIds.add(book.getId());
        }
        // Logged-out users sync with a null user id.
        String userId = LoginManager.getInstance().isLoggedIn() ? LoginManager.getInstance().getUser().getId() : null;

        // 同步到服务器，忽略结果
        BookshelfRepository.getInstance().addBooks(AppVersionUtils.getVersionName(App.getContext()), userId, bookIds)
                .b(a.a.m.b_2.b()).a(a.a.a.b.a_2.a())
                .a(new f_2() {
                    @Override
                    public void a(c_2 d) {
                    }

                    @Override
                    public void a(Throwable e) {
                    }

                    @Override
                    public void j_() {
                    }
                });
    }
}
