/*
 * Gson model of a downloadable parser plugin. BookParserLoader.needsUpdate compares its md5 with
 * the local apk and its ts with the local timestamp file, which it cuts to seconds.
 */
package com.ll.fishreader.config.model;

import com.google.gson.annotations.SerializedName;

public class PluginInfo {

    @SerializedName("md5")
    private String md5;
    @SerializedName("url")
    private String url;
    @SerializedName("ts")
    private long timestamp;
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("filename")
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
