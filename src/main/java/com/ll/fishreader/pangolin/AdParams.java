/*
 * Mutable description of one ad request and its result, passed from AdManager.requestAd to its
 * callers. type selects the path in AdManager: 0 for a feed ad, 1 for a template, -1 when no
 * loader exists. key names the provider slot or template, and subType, version and extras carry
 * further data.
 */
package com.ll.fishreader.pangolin;

import android.os.Bundle;
import android.support.annotation.Nullable;

public class AdParams {
    private int type;
    /**
     * Defaults to -1 when the single-argument constructor is used.
     */
    private int subType = -1;
    private String key;
    /**
     * Defaults to "2" unless set by the three-argument constructor or setVersion.
     */
    private String version = "2";
    private Bundle extras;

    public AdParams(int type) {
        this.type = type;
    }

    /**
     * Leaves key and extras null; setKey must be called before AdManager can look anything up.
     */
    public AdParams(int type, int subType, String version) {
        this.type = type;
        this.subType = subType;
        this.version = version;
    }

    public String getKey() {
        return key;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getSubType() {
        return subType;
    }

    public String getVersion() {
        return version;
    }

    @Nullable
    public Bundle getExtras() {
        return extras;
    }
}
