package com.ll.fishreader.pangolin.searchAd.searchResultAd;

import java.util.List;

/**
 * The answer of the search-ad request: {"ads":[...]}.
 */
public class SearchResultAdResponse {
    private List<SearchResultAd> ads;

    public List<SearchResultAd> getAds() {
        return ads;
    }
}
