/*
 * Extends the simple web view fragment to tag each URL with a start_from parameter and the curpage
 * and prepage report parameters, and to hold loading back until the fragment is shown. loadUrlNow
 * processes the URL and loads it at once. loadUrlDeferred only processes and stores it, and
 * setUserVisibleHint loads it the first time the fragment becomes visible. Each visibility change
 * also goes through WebViewEventDispatcher and to an optional VisibilityListener, and load errors
 * go to an optional outer listener.
 */
package com.ll.fishreader.webview;

import android.text.TextUtils;

import com.ll.fishreader.network.http.url.UrlNormalizer;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.webview.bridge.WebViewEventDispatcher;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 延迟加载 webview fragment
 */
public class FishReaderWebViewFragment extends WebViewSimpleFragment implements ChromeClientCallback, WebViewClientListener {

    private static final String startFromKey = "start_from";

    /**
     * Unprocessed URL, used as the sWebPageMap key; processedUrl holds what is actually loaded.
     */
    private String currentUrl;
    private String startFrom;

    /**
     * True from loadUrlDeferred until the stored URL is loaded on becoming visible.
     */
    private boolean deferred = false;
    private WebViewClientListener outerClientCallback;

    public interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    private VisibilityListener visibilityListener;

    private String processedUrl;

    /**
     * Both constructors register the fragment as its own chrome and client callback; a later call
     * to the parent's setters would replace them.
     */
    public FishReaderWebViewFragment() {
        registerCallbacks();
    }

    public FishReaderWebViewFragment(String startFrom) {
        this.startFrom = startFrom;
        registerCallbacks();
    }

    private void registerCallbacks() {
        setChromeClientCallback(this);
        setWebviewClientCallback(this);
    }

    /**
     * The start_from value is added even when the URL already has one; any failure returns the
     * input unchanged.
     */
    private String appendStartFrom(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            return UrlNormalizer.normalize(
                    httpUrl.newBuilder().addQueryParameter(startFromKey, this.startFrom).build()
            ).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    /**
     * Same rules as the activity's version, but keyed by currentUrl, which both load methods set
     * before calling this.
     */
    private String appendReportParams(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return url;
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (TextUtils.isEmpty(httpUrl.queryParameter("curpage"))) {
                builder.addEncodedQueryParameter("curpage", ReportUtils.sWebPageMap.containsKey(currentUrl) ? ReportUtils.sWebPageMap.get(currentUrl) : "h5");
            }
            if (TextUtils.isEmpty(httpUrl.queryParameter("prepage"))
                    && !TextUtils.isEmpty(ReportUtils.sLastPage)) {
                builder.addEncodedQueryParameter("prepage", ReportUtils.sLastPage);
            }
            url = builder.toString();
        } catch (Exception e) {
        }
        return url;
    }

    public void setVisibilityListener(VisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setOuterClientCallback(WebViewClientListener outerClientCallback) {
        this.outerClientCallback = outerClientCallback;
    }

    @Override
    public void onReceivedTitle(ReaderWebView view, String title) {

    }

    @Override
    public void onReceivedError(ReaderWebView view, int errorCode, String description, String failingUrl) {
        if (outerClientCallback != null) {
            outerClientCallback.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onProgressChanged(ReaderWebView view, int progress) {

    }

    @Override
    public boolean shouldOverrideUrlLoading(ReaderWebView webView, String url) {
        return false;
    }

    public void loadUrlNow(String url) {
        this.deferred = false;
        this.currentUrl = url;
        this.processedUrl = appendStartFrom(url);
        this.processedUrl = appendReportParams(this.processedUrl);
        // The parent stores the URL and loads it only if its web view already exists.
        super.loadUrl(this.processedUrl);
    }

    /**
     * Prepares the url; it is loaded once the fragment becomes visible.
     */
    public void loadUrlDeferred(String url) {
        this.deferred = true;
        this.currentUrl = url;
        this.processedUrl = appendStartFrom(url);
        this.processedUrl = appendReportParams(this.processedUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        WebViewEventDispatcher.dispatch(getWebView(), "onWebViewResume");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The parent call comes first: on first visibility it creates the web view, so the
        // deferred URL below is loaded rather than only stored.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.deferred && !TextUtils.isEmpty(processedUrl)) {
            this.deferred = false;
            super.loadUrl(processedUrl);
        }
        // The payload is is_visible true or false. Becoming visible also sends onWebViewResume,
        // while hiding sends only the hint.
        JSONObject json = new JSONObject();
        try {
            json.put("is_visible", isVisibleToUser);
        } catch (JSONException e) {
        }

        if (isVisibleToUser) {
            WebViewEventDispatcher.dispatch(getWebView(), "onWebViewVisibleHint", json);
            WebViewEventDispatcher.dispatch(getWebView(), "onWebViewResume");
        } else {
            WebViewEventDispatcher.dispatch(getWebView(), "onWebViewVisibleHint", json);
        }

        if (this.visibilityListener != null) {
            this.visibilityListener.onVisibilityChanged(isVisibleToUser);
        }
    }
}
