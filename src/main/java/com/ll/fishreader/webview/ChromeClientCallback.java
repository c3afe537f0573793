package com.ll.fishreader.webview;

/**
 * What a ReaderWebView's page reports while it loads: progress (0–100) and its title.
 */
public interface ChromeClientCallback {
    void onProgressChanged(ReaderWebView view, int progress);

    void onReceivedTitle(ReaderWebView view, String title);
}
