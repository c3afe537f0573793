package com.ll.fishreader.pangolin.searchAd.data;

import com.ll.fishreader.pangolin.searchAd.searchResultAd.SearchResultAdResponse;

import io.reactivex.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The search ads shown in reader pages; count is how many are wanted.
 */
public interface SearchAdApi {
    @GET("/Ad/getSearchAds")
    Single<SearchResultAdResponse> getSearchAds(@Query("count") int count);
}
