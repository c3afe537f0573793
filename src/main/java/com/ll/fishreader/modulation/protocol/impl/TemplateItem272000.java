/*
 * Parses the certification bar item from its JSON into four strings that the getters hand out.
 */
package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateItemBase;

import org.json.JSONObject;

/**
 * The certification bar: title, description, background image and where a tap leads.
 */
public class TemplateItem272000 extends TemplateItemBase {
    private String title;
    private String desc;
    private String iconUrl;
    private String actUrl;

    @Override
    protected boolean parseItemAttr(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        desc = jsonObject.optString("desc");
        iconUrl = jsonObject.optString("icon_url");
        actUrl = jsonObject.optString("act_url");
        // Always true, so this item is never dropped, even when every key is missing; optString
        // then leaves each of the four fields an empty string rather than null.
        return true;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getActUrl() {
        return actUrl;
    }
}
