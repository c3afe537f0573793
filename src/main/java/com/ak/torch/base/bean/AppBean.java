package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * The app an ad promotes: its package, download url and lowest accepted version code.
 */
public class AppBean {
    public final JSONObject json;
    public final String packageName;
    public final String url;
    public final int minVersion;

    public AppBean(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
        this.packageName = this.json.optString("pkg");
        this.url = this.json.optString("url");
        this.minVersion = this.json.optInt("minver");
    }
}
