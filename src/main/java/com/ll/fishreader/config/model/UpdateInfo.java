package com.ll.fishreader.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * A newer version of the app, as the config check gives it; no url means none is out.
 */
public class UpdateInfo {

    @SerializedName("url")
    private String url;
    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("version_name")
    private String versionName;
    @SerializedName("msg_prompt")
    private String msgPrompt;

    public String getUrl() {
        return url;
    }

    public boolean getForceUpdate() {
        return forceUpdate;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getMsgPrompt() {
        return msgPrompt;
    }
}
