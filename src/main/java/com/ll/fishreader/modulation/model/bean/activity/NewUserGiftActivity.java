package com.ll.fishreader.modulation.model.bean.activity;

import com.google.gson.annotations.SerializedName;

/**
 * The new-user gift popup: its banner and where login leads afterwards.
 */
public class NewUserGiftActivity extends AbstractActivity {
    @SerializedName("act_url")
    private String actUrl;
    @SerializedName("gift_pop_banner")
    private String giftPopBanner;

    public String getActUrl() {
        return actUrl;
    }

    public String getGiftPopBanner() {
        return giftPopBanner;
    }
}
