/*
 * Wraps the Retrofit API and unwraps the response envelope, so callers get only the list of ad
 * rules.
 */
package com.ll.fishreader.pangolin.strategy;

import io.reactivex.Single;

import com.ll.fishreader.net.api.ApiClientFactory;

import java.util.List;

class AdConfigRepository {
    private AdConfigApi api;

    public AdConfigRepository() {
        api = ApiClientFactory.getInstance().create(AdConfigApi.class);
    }

    private static List fun(AdConfigResponse list) {
        return list.getData();
    }

    /**
     * A null data list makes RxJava's map signal an error, so it reaches the subscriber's error
     * handler.
     */
    public Single<List<AdConfig>> loadAdConfigs() {
        return api.fetchAdConfig()
                .map(list -> fun(list));
    }

}
