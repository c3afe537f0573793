package com.ll.fishreader.bookshelf.model.remote;

import android.text.TextUtils;

import com.ll.fishreader.bookshelf.model.bean.BookshelfBook;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * The shelf on the server: its notices, and the books the user adds.
 */
public class BookshelfRepository {
    private static BookshelfRepository instance;

    private final BookshelfApi api;

    private BookshelfRepository() {
        api = ApiClientFactory.getInstance().create(BookshelfApi.class);
    }

    public static synchronized BookshelfRepository getInstance() {
        if (instance == null) {
            instance = new BookshelfRepository();
        }
        return instance;
    }

    /** The shelf's notice groups (reading time, red packet, activities). */
    public Single<List<BookshelfBook>> getShelfBooks() {
        return api.getShelfInfo().map(ApiResponse::getData);
    }

    /** Tells the server the books were added; userId is null when logged out. */
    public Completable addBooks(String version, String userId, List<String> bookIds) {
        return api.addBooks(version, userId, TextUtils.join(",", bookIds));
    }
}
