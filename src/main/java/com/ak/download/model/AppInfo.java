package com.ak.download.model;

/**
 * One app download as the download database keeps it.
 */
public class AppInfo {
    public String appKey;
    public String packageName;
    public String versionName;
    public String path;
    public int status;

    public String getVersionName() {
        return versionName;
    }
}
