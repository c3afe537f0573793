/*
 * Loads search-result ads through the app's Retrofit client. fetchAds asks SearchAdApi for count
 * ads and maps the response envelope to its list of ads. The network call waits until the returned
 * Single is subscribed, and the subscriber chooses the threads.
 */
package com.ll.fishreader.pangolin.searchAd.data;

import io.reactivex.Single;

import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAdResponse;

import java.util.List;

public class SearchAdRepository {

    private SearchAdApi api;

    public SearchAdRepository() {
        api = ApiClientFactory.getAppRetrofit().create(SearchAdApi.class);
    }

    public Single<List<SearchResultAd>> fetchAds(int count) {
        return api.getSearchAds(count).map(SearchAdRepository::extractAds);
    }

    private static List extractAds(SearchResultAdResponse response) {
        return response.getAds();
    }


}
