/*
 * Declares the store's Retrofit GET calls, each returning a Single. The two getCategoryBooks
 * overloads share a name but call different paths: one takes gender and sort, the other a major
 * category plus optional filters.
 */
package com.ll.fishreader.bookstore.model.remote;

import com.ll.fishreader.bookstore.model.bean.BookStoreResponse;
import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.model.bean.store.BookStoreData;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's store endpoints: the home sections and a category's books.
 */
public interface BookStoreApi {
    @GET("/Book/storeHome")
    Single<ApiResponse<BookStoreData>> getHome();

    /**
     * Here every parameter is sent as given. In the overload below, status and wordCount are boxed
     * Integers, so callers can pass null, and Retrofit leaves null query values out of the
     * request.
     */
    @GET("/Book/category")
    Single<BookStoreResponse> getCategoryBooks(@Query("gender") String gender, @Query("sort") String sort,
                                               @Query("start") int start, @Query("limit") int limit);

    /** A category's books, filtered by sub-category, status and word-count range where given. */
    @GET("/Book/categoryBooks")
    Single<BookStoreResponse> getCategoryBooks(@Query("major") String major, @Query("sort") String sort,
                                               @Query("minor") String subCategory, @Query("status") Integer status,
                                               @Query("word_count") Integer wordCount,
                                               @Query("start") int start, @Query("limit") int limit);

    @GET("/Book/categories")
    Single<ApiResponse<List<BookCategory>>> getCategories();
}
