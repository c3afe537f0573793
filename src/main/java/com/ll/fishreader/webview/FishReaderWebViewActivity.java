/*
 * Shows a web page in a WebViewSimpleFragment for a URL taken from the launching intent, and
 * reports page views and stay time. parseIntent runs from getTimeKey. It reads the URL from the
 * extras, or from a url query parameter of the intent data, then normalizes it and adds curpage
 * and prepage report parameters. getShowKey adds the fragment, and afterCreate hands it the URL.
 * Page tracking shares static fields of ReportUtils with other screens: reportShow sets sCurrPage,
 * and reportStayTime copies it into sLastPage, which becomes the next page's prepage.
 */
package com.ll.fishreader.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.ll.fishreader.App;
import com.ll.fishreader.RxBus;
import com.ll.fishreader.network.http.url.UrlNormalizer;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.freereader4.R;
import com.ll.fishreader.webview.event.AdEvent;
import com.ll.fishreader.webview.bridge.WebViewEventDispatcher;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

public class FishReaderWebViewActivity extends BaseRxActivity implements View.OnClickListener, ChromeClientCallback, WebViewClientListener {

    public static final String urlKey = "url";
    public static final String titleKey = "title";
    public static final String pageIdKey = "page_id";
    public static final String fullScreenKey = "full_screen";
    /**
     * Name of a query parameter read from the processed URL into noTitle, not the key of an intent
     * extra.
     */
    protected static final String noTitleKey = "notitle";
    /**
     * Key of the optional Bundle given to startWithParams; this class reads only forceCloseKey and
     * requestCodeKey from it.
     */
    private static final String extraParamsKey = "extra_params";
    /**
     * Boolean in the extra Bundle; when true, the back key closes the activity without walking the
     * web view's history.
     */
    public static final String forceCloseKey = "force_close_when_backpress";
    /**
     * Int in the extra Bundle; when present, onDestroy posts an AdEvent carrying it with result
     * code 0.
     */
    public static final String requestCodeKey = "request_code";

    public static void start(Context context, String url) {
        startWithParams(context, url, null);
    }

    /**
     * Errors from startActivity are printed and swallowed, so the caller gets no sign that the
     * page did not open.
     */
    public static void startWithParams(Context context, String url, @Nullable Bundle bundle) {
        Intent intent = new Intent(context, FishReaderWebViewActivity.class);
        intent.putExtra(urlKey, url);
        if (bundle != null) {
            intent.putExtra(extraParamsKey, bundle);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context, and throws without it.
        if (!(context instanceof android.app.Activity)) { // deep links and routes pass the app context
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception during parsing or normalization returns the input unchanged, so an unparseable
     * URL is still loaded as given.
     */
    private String normalizeUrl(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            return UrlNormalizer.normalize(httpUrl).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    private String appendReportParams(String url) {
        try {
            HttpUrl httpUrl = HttpUrl.parse(url);
            if (httpUrl == null) {
                return url;
            }
            HttpUrl.Builder builder = httpUrl.newBuilder();
            if (TextUtils.isEmpty(httpUrl.queryParameter("curpage"))) {
                builder.addEncodedQueryParameter("curpage", ReportUtils.sWebPageMap.containsKey(originalUrl) ? ReportUtils.sWebPageMap.get(originalUrl) : "h5");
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

    protected String title;
    /**
     * url holds the processed URL that is loaded, while originalUrl keeps the raw one used for
     * report lookups.
     */
    protected String url;
    protected String originalUrl;
    /**
     * Raw value of the notitle query parameter, or null when the URL has none.
     */
    protected String noTitle;
    protected String pageId;

    protected WebViewSimpleFragment fragment;
    @Nullable
    private Bundle params;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    /**
     * Intent parsing runs in this hook so that url is set before getShowKey and afterCreate use
     * it.
     */
    @Override
    protected void getTimeKey() {
        super.getTimeKey();
        parseIntent();
    }

    @Override
    protected void getShowKey() {
        super.getShowKey();
        initContent();
    }

    @Override
    protected void afterCreate() {
        super.afterCreate();
        reloadUrl();
    }

    /**
     * Returns false only when there is no intent; an empty URL still returns true and leaves url
     * empty.
     */
    protected boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) return false;

        title = intent.getStringExtra(titleKey);
        url = intent.getStringExtra(urlKey);

        pageId = intent.getStringExtra(pageIdKey);
        params = intent.getBundleExtra(extraParamsKey);

        // Falls back to the url query parameter of the intent data when the extras carry no URL.
        if (TextUtils.isEmpty(url) && intent.getData() != null) {
            url = intent.getData().getQueryParameter(urlKey);
        }

        // Reset first so that a call with no URL does not keep the previous page's value.
        originalUrl = null;
        if (url != null) {
            originalUrl = url;
        }

        // Normalization comes before the report parameters, so they are added to the normalized
        // form.
        if (!TextUtils.isEmpty(url)) {
            url = normalizeUrl(url);
            url = appendReportParams(url);
            // Uri.getQueryParameter throws on a non-hierarchical URI, and that is caught here.
            // pageId from the extras is replaced by the URL's page_id, which is null when the URL
            // has none.
            try {
                Uri uri = Uri.parse(url);
                noTitle = uri.getQueryParameter(noTitleKey);
                pageId = uri.getQueryParameter(pageIdKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public void onReceivedTitle(ReaderWebView view, String title) {

    }

    @Override
    public void onReceivedError(ReaderWebView view, int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onProgressChanged(ReaderWebView view, int progress) {

    }

    /**
     * The fragment returns this value for every navigation, so false leaves each URL to the web
     * view.
     */
    @Override
    public boolean shouldOverrideUrlLoading(ReaderWebView webView, String url) {
        return false;
    }

    /**
     * onExtraInit gives subclasses a hook that runs before addFragment creates the fragment.
     */
    protected void initContent() {
        onExtraInit();
        addFragment();
    }

    protected void onExtraInit() {

    }

    @Override
    public void onBackPressed() {
        goBackOrFinish();
    }

    /**
     * Steps back through the page history first and finishes only when there is none. The web view
     * stays null until the fragment creates it, and that case also finishes.
     */
    protected void goBackOrFinish() {
        if (fragment == null) {

            finish();
            return;
        }
        ReaderWebView webView = fragment.getWebView();
        if (webView == null) {
            finish();
            return;
        }

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The fragment builds its web view later, when it is resumed and visible, so getWebView can
     * return null for a while after this. commitAllowingStateLoss avoids the exception a plain
     * commit throws once state has been saved.
     */
    protected void addFragment() {
        fragment = new WebViewSimpleFragment();
        fragment.setChromeClientCallback(this);
        fragment.setWebviewClientCallback(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_webview, fragment).commitAllowingStateLoss();
    }

    /**
     * reloadUrl and loadUrl are separate overridable steps that both end in setUrl with the
     * current url.
     */
    protected void reloadUrl() {
        loadUrl();
    }

    protected void loadUrl() {
        setUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The web view gets key events first; only keys it does not consume reach the activity.
        if (fragment != null && fragment.getWebView() != null && fragment.getWebView().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // request code 100 is handled by the web view fragment
        if (requestCode == 100
                && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragment != null && fragment.getWebView() != null) {
            try {
                fragment.getWebView().destroy();
            } catch (Throwable e) {

            }
        }
        if (params != null) {
            // Integer.MIN_VALUE marks a missing request code, so any other int, including 0, posts
            // an AdEvent with result code 0 when the activity is destroyed.
            int requestCode = params.getInt(requestCodeKey, Integer.MIN_VALUE);
            if (requestCode != Integer.MIN_VALUE) {
                AdEvent adEvent = new AdEvent();
                adEvent.setRequestCode(requestCode);
                adEvent.setResultCode(0);
                RxBus.getInstance().post(adEvent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fragment != null) {
            // The dispatcher is given the web view even before the fragment has created it, when
            // it is still null.
            WebViewEventDispatcher.dispatch(fragment.getWebView(), "onWebViewResume");
        }
    }

    /**
     * Stores url even when the fragment is null; the fragment in turn loads it only once its web
     * view exists.
     */
    public void setUrl(String url) {
        this.url = url;
        if (fragment != null) {
            fragment.loadUrl(url);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Checks only the key code, so the first back event finishes the activity before onKeyDown
        // or onBackPressed can run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && this.params != null
                && this.params.getBoolean(forceCloseKey, false)) {
            finish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Turning full screen on sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS; turning it off clears
     * only FLAG_FULLSCREEN.
     */
    protected void setFullScreen(boolean fullscreen) {
        if (fullscreen) {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attrs);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            android.view.WindowManager.LayoutParams attrs = getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;

        // parseIntent reads getIntent(), and reloadUrl then sends the result to the existing
        // fragment rather than creating a new one.
        parseIntent();
        reloadUrl();
    }

    @Override
    protected void reportShow() {
        try {
            // A curpage already in the raw URL wins. A null or unparseable originalUrl throws
            // inside the try and falls through to the sWebPageMap lookup, which defaults to h5.
            HttpUrl URL = HttpUrl.parse(originalUrl);
            if (!TextUtils.isEmpty(URL.queryParameter("curpage"))) {
                ReportUtils.sCurrPage = URL.queryParameter("curpage");
                return;
            }
        } catch (Exception e) {

        }
        ReportUtils.sCurrPage = ReportUtils.sWebPageMap.get(originalUrl) != null ? ReportUtils.sWebPageMap.get(originalUrl) : "h5";
    }

    @Override
    protected void reportStayTime(long visibilityDelta) {
        Map<String, String> params = new HashMap<>();

        params.put("enter_time", String.valueOf(visibilityDelta));
        params.put("end_time", String.valueOf(System.currentTimeMillis()));
        // The event name is built from sCurrPage, so h5 gives h5_all_0_time, with the visible
        // duration and the current time as parameters.
        ReportUtils.count(App.getContext(), ReportUtils.sCurrPage + "_all_0_time", params);
        // The next page reports this page as its prepage, or h5 when sCurrPage is empty.
        ReportUtils.sLastPage = !TextUtils.isEmpty(ReportUtils.sCurrPage) ? ReportUtils.sCurrPage : "h5";
    }

}
