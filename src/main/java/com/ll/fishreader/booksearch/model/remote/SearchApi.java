/*
 * Declares the two Retrofit GET calls of search, each a Single that yields the wrapped ApiResponse
 * once.
 */
package com.ll.fishreader.booksearch.model.remote;

import com.ll.fishreader.booksearch.bean.SearchRecommend;
import com.ll.fishreader.booksearch.bean.SearchResult;
import com.ll.fishreader.net.api.ApiResponse;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's search and search-recommendation endpoints.
 */
public interface SearchApi {
    /**
     * keyword is sent as the query parameter of the same name.
     */
    @GET("/Search/books")
    Single<ApiResponse<SearchResult>> search(@Query("keyword") String keyword);

    @GET("/Search/recommend")
    Single<ApiResponse<SearchRecommend>> getRecommend();
}
