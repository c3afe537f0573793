package com.ll.fishreader.modulation.model.bean.activity;

import com.google.gson.annotations.SerializedName;

/**
 * The floating widget of the book store: its image, where a tap leads, and whether that needs a
 * logged-in user.
 */
public class RecommendFloatWidgetActivity extends AbstractActivity {
    @SerializedName("bg_img_url")
    private String bgImgUrl;
    @SerializedName("action_url")
    private String actionUrl;
    @SerializedName("need_login")
    private boolean needLogin;

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public boolean getNeedLogin() {
        return needLogin;
    }
}
