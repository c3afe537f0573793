package com.ll.fishreader.pangolin.strategy;

import a.a.ak;

import com.ll.fishreader.network.api.ApiClientFactory;

import java.util.List;

class AdConfigRepository {
    private AdConfigApi api;

    public AdConfigRepository() {
        api = ApiClientFactory.getInstance().create(AdConfigApi.class);
    }

    /**
     * Emits only the data list of the response and drops the wrapper.
     */
    private static List fun(AdConfigResponse list) {
        return list.getData();
    }

    public ak<List<AdConfig>> loadAdConfigs() {
        return api.fetchAdConfig()
                .i(list -> fun(list));
    }

}
