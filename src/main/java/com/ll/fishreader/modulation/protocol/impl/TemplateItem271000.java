package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateItemBase;

import org.json.JSONObject;

/**
 * A banner page: its image, where a tap leads, and whether that needs a logged-in user.
 */
public class TemplateItem271000 extends TemplateItemBase {
    private String bannerUrl;
    private String actUrl;
    private int needLogin;

    @Override
    protected boolean parseItemAttr(JSONObject jsonObject) {
        bannerUrl = jsonObject.optString("banner_url");
        actUrl = jsonObject.optString("act_url");
        needLogin = jsonObject.optInt("need_login");
        return true;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getActUrl() {
        return actUrl;
    }

    public int getNeedLogin() {
        return needLogin;
    }
}
