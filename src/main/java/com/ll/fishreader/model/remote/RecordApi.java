/*
 * Retrofit interface that uploads reading records as request bodies, one record or a whole list;
 * both calls complete without a result.
 */
package com.ll.fishreader.model.remote;

import com.ll.fishreader.model.bean.ReadRecord;

import java.util.List;

import io.reactivex.Completable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's copy of the reading records.
 */
public interface RecordApi {
    @POST("/ReadRecord/sync")
    Completable syncRecord(@Body ReadRecord record);

    @POST("/ReadHistory/sync")
    Completable syncHistory(@Body List<ReadRecord> records);
}
