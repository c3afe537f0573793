package com.ll.fishreader.webview;

/**
 * Navigation events of a ReaderWebView: a failed load, and a url about to be opened (true keeps it
 * out of the web view).
 */
public interface WebViewClientListener {
    void onReceivedError(ReaderWebView view, int errorCode, String description, String failingUrl);

    boolean shouldOverrideUrlLoading(ReaderWebView view, String url);
}
