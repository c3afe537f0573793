package com.ll.fishreader.bookstore.model.remote;

import com.ll.fishreader.bookstore.model.bean.BookStoreResponse;
import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.model.bean.store.BookStoreData;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * The store's home page and category lists, from the server.
 */
public class BookStoreRepository {
    private static BookStoreRepository instance;

    private final BookStoreApi api;

    private BookStoreRepository() {
        api = ApiClientFactory.getInstance().create(BookStoreApi.class);
    }

    public static synchronized BookStoreRepository getInstance() {
        if (instance == null) {
            instance = new BookStoreRepository();
        }
        return instance;
    }

    public Single<BookStoreData> loadHome() {
        return api.getHome().map(ApiResponse::getData);
    }

    /** A page of books in the order given by sort; the caller unwraps the answer. */
    public Single<BookStoreResponse> loadCategoryBooks(String gender, String sort, int start, int limit) {
        return api.getCategoryBooks(gender, sort, start, limit);
    }

    /** A page of a category's books; null filters are left out. */
    public Single<BookStoreResponse> loadCategoryBooks(String major, String sort, String subCategory, Integer status,
                                                       Integer wordCount, int start, int limit) {
        return api.getCategoryBooks(major, sort, subCategory, status, wordCount, start, limit);
    }

    public Single<List<BookCategory>> loadCategories() {
        return api.getCategories().map(ApiResponse::getData);
    }
}
