package com.ll.fishreader.pangolin.searchAd.searchResultAd;

/**
 * One image of a search ad.
 */
public class SearchResultAdImage {
    private String url;

    public String getUrl() {
        return url;
    }
}
