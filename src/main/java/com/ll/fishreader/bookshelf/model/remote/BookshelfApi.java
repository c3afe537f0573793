package com.ll.fishreader.bookshelf.model.remote;

import com.ll.fishreader.bookshelf.model.bean.BookshelfBook;
import com.ll.fishreader.net.api.ApiResponse;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The server's shelf endpoints: the shelf's notices, and books added to the shelf.
 */
public interface BookshelfApi {
    @GET("/Bookshelf/info")
    Single<ApiResponse<List<BookshelfBook>>> getShelfInfo();

    @POST("/Bookshelf/add")
    Completable addBooks(@Query("version") String version, @Query("uid") String userId,
                         @Query("book_ids") String bookIds);
}
