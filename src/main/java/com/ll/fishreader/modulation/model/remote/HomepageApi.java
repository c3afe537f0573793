/*
 * Retrofit interface for the home page, gender, interest and welfare endpoints, which
 * ModulationRepository creates and calls. Each argument is sent as the query parameter named in
 * its annotation. Reads return an RxJava Single of the parsed package and writes return a
 * Completable.
 */
package com.ll.fishreader.modulation.model.remote;

import io.reactivex.Single;
import io.reactivex.Completable;

import com.ll.fishreader.modulation.model.bean.packages.ModulationIndexPackage;
import com.ll.fishreader.modulation.model.bean.packages.ModulationRemainingTask;

import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomepageApi {

    @GET("/Book/index")
    @Deprecated
    Single<ModulationIndexPackage> getModulationIndex();

    /**
     * Parameters are sent in order as from, src, action_type, action_page, page and action_num.
     */
    @GET("/Book/home")
    Single<ModulationIndexPackage> getModulationIndex(@Query("from") String from,
                                           @Query("src") String src,
                                           @Query("action_type") int action_type,
                                           @Query("action_page") int action_page,
                                           @Query("page") int page,
                                           @Query("action_num") int action_num);

    /**
     * Same path and parameters as getModulationIndex plus a "ch" query parameter, which gets its
     * value from contain_id.
     */
    @GET("/Book/home")
    Single<ModulationIndexPackage> getModulationView(@Query("from") String from,
                                          @Query("src") String src,
                                          @Query("action_type") int action_type,
                                          @Query("action_page") int action_page,
                                          @Query("page") int page,
                                          @Query("action_num") int action_num,
                                                 @Query("ch") String contain_id);

    /**
     * Both POSTs carry their values as query parameters, not as a request body.
     */
    @POST("/Gender/record")
    Completable upgradeSexInfo(@Query("gender") String gender, @Query("m2") String m2);

    @POST("/Gender/category")
    Completable upgradeUserInterestTagInfo(@Query("category") String category);

    /**
     * Returns the unfinished welfare tasks for the given m2 and uid.
     */
    @GET("/WelfareTask/unfinishedWelfare")
    Single<ModulationRemainingTask> getRemainingTask(@Query("m2") String m2, @Query("uid") String uid);
}
