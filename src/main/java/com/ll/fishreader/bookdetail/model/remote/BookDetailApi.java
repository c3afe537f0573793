/*
 * Retrofit GET endpoints for book detail, related books, catalogue and chapter text. Each returns
 * a Single of ApiResponse, which BookDetailRepository unwraps with getData. Every call carries the
 * book's id as the book_id query parameter.
 */
package com.ll.fishreader.bookdetail.model.remote;

import com.ll.fishreader.bookdetail.model.bean.BookDetailBean;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.bean.ChapterInfoBean;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's book detail, related books, catalogue and chapter text endpoints.
 */
public interface BookDetailApi {
    @GET("/Book/detail")
    Single<ApiResponse<BookInfo>> getBookDetail(@Query("book_id") String bookId);

    @GET("/Book/related")
    Single<ApiResponse<List<BookInfo>>> getRelatedBooks(@Query("book_id") String bookId);

    /**
     * Retrofit leaves out a query parameter whose value is null. BookDetailPresenter passes null
     * for source, chapter_id and title, so its request carries book_id alone.
     */
    @GET("/Book/chapters")
    Single<ApiResponse<BookDetailBean>> getChapters(@Query("book_id") String bookId,
                                                    @Query("source") String source,
                                                    @Query("chapter_id") String chapterId,
                                                    @Query("title") String title);

    /**
     * All chapter ids travel in one parameter: the repository joins them with commas, for example
     * "12,13,14".
     */
    @GET("/Book/chapterContent")
    Single<ApiResponse<List<ChapterInfoBean>>> getChapterContents(@Query("book_id") String bookId,
                                                                  @Query("source") String source,
                                                                  @Query("chapter_ids") String chapterIds);
}
