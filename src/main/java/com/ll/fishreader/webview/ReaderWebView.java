/*
 * Sets up JavaScript and DOM storage, then routes the platform's page events to two listeners that
 * can be set at any time. Events that come before a listener is set are dropped. For a file
 * chooser, the view starts the picker on the given activity and stores a one-shot handler. The
 * host must pass the result with request code 100 to activityResultHandler, and the handler then
 * gives the chosen uris back to the page.
 */
package com.ll.fishreader.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's web view: JavaScript and DOM storage on, page events passed to the two callbacks. A
 * page's file chooser opens the system picker with request code 100; the host passes that result
 * on through {@link #activityResultHandler}.
 */
public class ReaderWebView extends WebView {
    public static final int REQUEST_CODE_FILE_CHOOSER = 100;

    public interface ActivityResultHandler {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Non-null only while a file chooser is open; the host should check it before passing the
     * result on.
     */
    public ActivityResultHandler activityResultHandler;

    private ChromeClientCallback chromeClientCallback;
    private WebViewClientListener webviewClientCallback;

    public ReaderWebView(Activity activity) {
        super(activity);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the web view loads the url itself.
                return webviewClientCallback != null
                        && webviewClientCallback.shouldOverrideUrlLoading(ReaderWebView.this, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (webviewClientCallback != null) {
                    webviewClientCallback.onReceivedError(ReaderWebView.this, errorCode, description, failingUrl);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (chromeClientCallback != null) {
                    chromeClientCallback.onProgressChanged(ReaderWebView.this, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (chromeClientCallback != null) {
                    chromeClientCallback.onReceivedTitle(ReaderWebView.this, title);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // A new chooser replaces any handler still waiting, so only the latest request
                // gets the result.
                activityResultHandler = (requestCode, resultCode, data) -> {
                    // Clears itself before answering, so the same result is never delivered twice.
                    activityResultHandler = null;
                    // parseResult turns the picker's result code and intent into the array of uris
                    // the page receives.
                    callback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
                };
                activity.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                // Returning true means the app will answer the callback itself.
                return true;
            }
        });
    }

    public void setWebChromeClientCallback(ChromeClientCallback chromeClientCallback) {
        this.chromeClientCallback = chromeClientCallback;
    }

    public void setWebviewClientCallback(WebViewClientListener webviewClientCallback) {
        this.webviewClientCallback = webviewClientCallback;
    }
}
