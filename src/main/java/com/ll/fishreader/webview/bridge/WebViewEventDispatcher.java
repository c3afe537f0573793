package com.ll.fishreader.webview.bridge;

import android.os.Build;

import com.ll.fishreader.webview.ReaderWebView;

import org.json.JSONObject;

/**
 * Sends app events to the page: a DOM CustomEvent named after the event on window, its detail the
 * JSON given (or {}). A web view not yet created gets nothing.
 */
public class WebViewEventDispatcher {

    public static void dispatch(ReaderWebView webView, String event) {
        dispatch(webView, event, new JSONObject());
    }

    public static void dispatch(ReaderWebView webView, String event, JSONObject detail) {
        if (webView == null) {
            return;
        }
        String script = "window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event)
                + ",{detail:" + detail + "}));";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl("javascript:" + script);
        }
    }
}
