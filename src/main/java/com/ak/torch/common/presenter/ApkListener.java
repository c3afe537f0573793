package com.ak.torch.common.presenter;

import java.util.Set;

/**
 * Download and install events of an app an ad promotes, for the ads with the given keys.
 */
public interface ApkListener {
    void onApkDownloadStart(Set<String> keys);

    void onApkDownloadProgress(Set<String> keys, int progress);

    void onApkDownloadPaused(Set<String> keys);

    void onApkDownloadFailed(Set<String> keys);

    void onApkDownloadCompleted(Set<String> keys);

    void onApkInstallCompleted(Set<String> keys, String appName);
}
