package com.ll.fishreader.pangolin.searchAd.data;

import a.a.ak;

import com.ll.fishreader.network.client.ApiClientFactory;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAdResponse;

import java.util.List;

public class SearchAdRepository {

    private SearchAdApi api;

    public SearchAdRepository() {
        api = ApiClientFactory.getApiClient().create(SearchAdApi.class);
    }

    /**
     * count is sent as the number of ads wanted; the response is reduced to its ad list.
     */
    public ak<List<SearchResultAd>> fetchAds(int count) {
        return api.getSearchAds(count).i(SearchAdRepository::extractAds);
    }

    private static List extractAds(SearchResultAdResponse response) {
        return response.getAds();
    }


}
