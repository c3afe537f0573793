/*
 * Shows an ad's landing page inside the shell Activity. onCreate copies the full-screen flag from
 * the intent, makes a WebView the whole content view and loads the intent's url. onBackPressed
 * walks back through the page history, and onDestroy releases the WebView. The Activity and
 * WebView fields are set from onCreate until onDestroy.
 */
package com.ak.torch.landingpage;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ak.torch.common.bridge.ActivityBridge;

/**
 * The landing page of an ad: a WebView in the shell Activity that loads the intent's "url" with
 * the window flags of the Activity the ad was clicked in ("WindowFlags").
 */
public final class LandingPageBridge implements ActivityBridge {
    private Activity activity;
    private WebView webView;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        // A missing extra reads as 0, so no flags are copied; only the FLAG_FULLSCREEN bit is
        // taken from the mask, and any other bits are ignored.
        int flags = activity.getIntent().getIntExtra("WindowFlags", 0);
        if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        webView = new WebView(activity);
        // With a plain WebViewClient, links in the page load inside this WebView instead of being
        // handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        activity.setContentView(webView);
        String url = activity.getIntent().getStringExtra("url");
        // The WebView is already the content view here, so an empty or missing url just closes the
        // page.
        if (TextUtils.isEmpty(url)) {
            activity.finish();
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a page was popped; false lets the Activity handle back itself.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        activity = null;
    }
}
