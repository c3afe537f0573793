/*
 * Retrofit interface for the server's HTTP endpoints, turned into an implementation by
 * ApiClientFactory in BookRepository. Every call except reportRewardComplete returns a Single of
 * an ApiResponse wrapper whose data holds the payload. Parameters travel in the query string, even
 * on the POST calls.
 */
package com.ll.fishreader.model.remote;

import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.bean.BookSummary;
import com.ll.fishreader.model.bean.ReadTimeRange;
import com.ll.fishreader.model.bean.UserStatsBean;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's book, reward and user endpoints.
 */
public interface BookApi {
    @GET("/Book/key")
    Single<ApiResponse<String>> getBookKey(@Query("book_id") String bookId);

    @GET("/Book/search")
    Single<ApiResponse<List<BookInfo>>> searchBooks(@Query("keyword") String keyword);

    @GET("/Book/recommend")
    Single<ApiResponse<BookInfo>> getRecommendBook();

    /**
     * The keyword goes in the URL query; the POST carries no body.
     */
    @POST("/Book/request")
    Single<ApiResponse<Object>> requestBook(@Query("keyword") String keyword);

    /**
     * All eight values go into the query string; the ints are always sent, while Retrofit leaves
     * out a String parameter that is null.
     */
    @GET("/Book/rank")
    Single<ApiResponse<List<BookSummary>>> getBookList(@Query("gender") String gender,
                                                      @Query("rank") String rank,
                                                      @Query("type") String type,
                                                      @Query("major") String major,
                                                      @Query("min_words") int minWords,
                                                      @Query("max_words") int maxWords,
                                                      @Query("start") int start,
                                                      @Query("limit") int limit);

    @GET("/User/stats")
    Single<ApiResponse<UserStatsBean>> getUserStats();

    @POST("/Reward/freeAd")
    Single<ApiResponse<Object>> claimFreeAdReward();

    @POST("/Reward/coin")
    Single<ApiResponse<Object>> claimCoinReward();

    @GET("/Reward/freeAdTime")
    Single<ApiResponse<ReadTimeRange>> getFreeAdTime();

    /**
     * The response body is ignored. With RxJava the Completable completes on a 2xx status and
     * signals an HttpException otherwise.
     */
    @POST("/Reward/complete")
    Completable reportRewardComplete();
}
