/*
 * Lazily created singleton that wraps BookApi and unwraps ApiResponse data, so callers get only
 * the payload. The returned Singles are cold: no request is sent until subscription, and the
 * subscriber picks the scheduler. Endpoints not wrapped here stay reachable through getRemoteApi.
 */
package com.ll.fishreader.model.remote;

import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.bean.BookSummary;
import com.ll.fishreader.model.bean.ReadTimeRange;
import com.ll.fishreader.model.bean.UserStatsBean;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Single;

/**
 * The server's books as it sends them (BookInfo and the list beans), and the reward and user
 * calls.
 */
public class BookRepository {
    private static BookRepository instance;

    private final BookApi api;

    private BookRepository() {
        api = ApiClientFactory.getInstance().create(BookApi.class);
    }

    public static synchronized BookRepository getInstance() {
        if (instance == null) {
            instance = new BookRepository();
        }
        return instance;
    }

    /**
     * The repository-layer BookRepository uses this for the recommend and request endpoints, which
     * have no wrapper here.
     */
    public BookApi getRemoteApi() {
        return api;
    }

    /** The key the detail screen loads a book by. */
    public Single<String> fetchBookKey(String bookId) {
        // If getData returns null, RxJava's map signals a NullPointerException instead of
        // emitting, so an empty data field reaches subscribers as an error.
        return api.getBookKey(bookId).map(ApiResponse::getData);
    }

    public Single<List<BookInfo>> searchBooks(String keyword) {
        return api.searchBooks(keyword).map(ApiResponse::getData);
    }

    public Single<List<BookSummary>> getBookList(String gender, String rank, String type, String major,
                                                 int minWords, int maxWords, int start, int limit) {
        // Arguments pass straight through in the same order as BookApi.getBookList.
        return api.getBookList(gender, rank, type, major, minWords, maxWords, start, limit)
                .map(ApiResponse::getData);
    }

    public Single<UserStatsBean> getUserStats() {
        return api.getUserStats().map(ApiResponse::getData);
    }

    public Single<Object> claimFreeAdReward() {
        return api.claimFreeAdReward().map(ApiResponse::getData);
    }

    public Single<Object> claimCoinReward() {
        // The value only marks success; CoinHelper ignores it and logs and drops failures.
        return api.claimCoinReward().map(ApiResponse::getData);
    }

    /** The user's free-of-ads period. */
    public Single<ReadTimeRange> loadFreeAdTime() {
        return api.getFreeAdTime().map(ApiResponse::getData);
    }
}
