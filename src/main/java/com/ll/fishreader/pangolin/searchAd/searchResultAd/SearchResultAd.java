package com.ll.fishreader.pangolin.searchAd.searchResultAd;

import java.util.List;

/**
 * One search ad: its texts, its layout type ("single": one image, "multi": an image grid), its
 * images, the detail page it opens and the url pinged on its first impression.
 */
public class SearchResultAd {
    private String title;
    private String content;
    private String type;
    private List<SearchResultAdImage> images;
    private String detailUrl;
    private String impressionUrl;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public List getImages() {
        return images;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public String getImpressionUrl() {
        return impressionUrl;
    }
}
