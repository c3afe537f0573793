/*
 * Gson envelope whose data field carries the list of ad rules.
 */
package com.ll.fishreader.pangolin.strategy;

import com.google.gson.annotations.SerializedName;

import java.util.List;

class AdConfigResponse {
    @SerializedName("data")
    List<AdConfig> data;

    public List<AdConfig> getData() {
        return data;
    }
}
