package com.ll.fishreader.config;

import com.ll.fishreader.config.model.response.update.UpdateCheckResult;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The server's remote config and update check for this build of the app.
 */
public interface ConfigApi {
    @GET("/Config/check")
    Single<UpdateCheckResult> getConfig(@Query("version") String version, @Query("channel") String channel,
                                        @Query("device_id") String deviceId, @Query("package") String packageName);
}
