/*
 * Retrofit endpoint that fetches the ad rule list as a single asynchronous response.
 */
package com.ll.fishreader.pangolin.strategy;

import io.reactivex.Single;
import retrofit2.http.GET;

interface AdConfigApi {
    @GET("/Index/getAdsRuleConfig")
    Single<AdConfigResponse> fetchAdConfig();
}
