package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * The data part of an ad; getExtra() is its "extra" object.
 */
public class AdData {
    public final JSONObject json;

    public AdData(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public JSONObject getExtra() {
        return json.optJSONObject("extra");
    }
}
