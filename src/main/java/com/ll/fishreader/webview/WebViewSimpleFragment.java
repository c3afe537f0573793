/*
 * Builds a ReaderWebView lazily inside a plain FrameLayout with a loading view over it, and shows
 * loading, loaded or failed states as the page progresses. onCreateView builds the layout.
 * initWebView, called from onResume or setUserVisibleHint once the layout exists and the fragment
 * is visible, creates the web view and loads the stored url. loadUrl(String) stores the URL and
 * loads it only when the web view exists, so a URL set earlier waits for initWebView. Progress,
 * titles and errors are forwarded to the callbacks the host sets.
 */
package com.ll.fishreader.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.fishreader.widget.common.loading.CommonLoadingView;
import com.ll.freereader4.R;

public class WebViewSimpleFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument key for the initial URL.
     */
    public static final String webUrlKey = "web_url";

    private FrameLayout container;
    private CommonLoadingView loadingView;
    private ReaderWebView webView;

    private boolean hasLoaded = false;
    /**
     * Set once per load, so the overlay is hidden only on the first progress report at or above
     * 80. It stays set after an error so that later progress does not hide the failure message.
     */
    private boolean progressFinished = false;
    /**
     * True once the web view has been built; cleared when the view is rebuilt or the fragment is
     * destroyed.
     */
    private boolean initialized = false;
    private ChromeClientCallback chromeClientCallback;
    private WebViewClientListener webviewClientCallback;

    private String url;

    /**
     * An argument URL replaces url only when non-empty, so a URL set earlier through loadUrl
     * survives missing arguments.
     */
    private void parseArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            String webUrl = bundle.getString(webUrlKey);
            if (!TextUtils.isEmpty(webUrl)) {
                url = webUrl;
            }
        }
    }

    /**
     * No layout resource; onCreateView below builds its views in code.
     */
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parseArguments();
        // A web view from an earlier view of this fragment is destroyed and initialized is
        // cleared, so initWebView builds a fresh one for the new container.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        initialized = false;
        FrameLayout layout = new FrameLayout(getActivity());
        this.container = new FrameLayout(getActivity());
        // The cast requires any override of createLoadingView to return a CommonLoadingView.
        this.loadingView = (CommonLoadingView) createLoadingView(inflater, container, savedInstanceState);
        layout.addView(this.container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The page container stays hidden until updateLoadingState shows it.
        this.container.setVisibility(View.GONE);
        if (this.loadingView != null) {
            layout.addView(this.loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }

        return layout;
    }

    public void setChromeClientCallback(ChromeClientCallback chromeClientCallback) {
        this.chromeClientCallback = chromeClientCallback;
    }

    public View createLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new CommonLoadingView(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The user-visible hint defaults to true, so a fragment outside a pager builds its web
        // view on its first resume.
        if (getUserVisibleHint() && !initialized) {
            initWebView();
        }
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView. initWebView then returns without setting initialized,
        // and onResume tries again.
        if (isVisibleToUser && !initialized) {
            initWebView();
        }
    }

    private void initWebView() {
        if (initialized) {
            return;
        }
        if (container == null) {
            return;
        }
        initialized = true;
        createWebView();
        loadUrl();
    }

    /**
     * Any RuntimeException while building the web view finishes the host activity instead of
     * propagating.
     */
    private void createWebView() {
        try {
            webView = new ReaderWebView(getActivity());
            webView.setWebChromeClientCallback(new ChromeClientCallback() {
                @Override
                public void onProgressChanged(ReaderWebView view, int progress) {
                    // Progress of 80 already counts as loaded and reveals the page.
                    if (progress >= 80 && !progressFinished) {
                        progressFinished = true;
                        updateLoadingState(false, false);
                    }
                    if (chromeClientCallback != null) {
                        chromeClientCallback.onProgressChanged(view, progress);
                    }
                }

                @Override
                public void onReceivedTitle(ReaderWebView view, String title) {
                    if (chromeClientCallback != null) {
                        chromeClientCallback.onReceivedTitle(view, title);
                    }
                }
            });
            webView.setWebviewClientCallback(new WebViewClientListener() {

                @Override
                public void onReceivedError(ReaderWebView view, int errorCode, String description, String failingUrl) {
                    // Only these connection-type errors with a failing URL switch to the failure
                    // message; other codes leave the overlay as it is but are still forwarded.
                    if (!TextUtils.isEmpty(failingUrl)) {
                        switch (errorCode) {
                            case WebViewClient.ERROR_UNKNOWN:
                            case WebViewClient.ERROR_HOST_LOOKUP:
                            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                            case WebViewClient.ERROR_CONNECT:
                            case WebViewClient.ERROR_IO:
                            case WebViewClient.ERROR_TIMEOUT:
                            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                            case WebViewClient.ERROR_BAD_URL:
                                progressFinished = true;
                                updateLoadingState(true, true);
                                break;
                        }
                    }
                    if (webviewClientCallback != null) {
                        webviewClientCallback.onReceivedError(view, errorCode, description, failingUrl);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(ReaderWebView webView, String url) {
                    // The host's answer decides whether the navigation is overridden; with no host
                    // set, the answer is false.
                    if (webviewClientCallback != null) {
                        return webviewClientCallback.shouldOverrideUrlLoading(webView, url);
                    }
                    return false;
                }
            });
            container.addView(webView);
        } catch (RuntimeException e) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                getActivity().finish();
            }
        }
    }

    public void setWebviewClientCallback(WebViewClientListener webviewClientCallback) {
        this.webviewClientCallback = webviewClientCallback;
    }

    public void loadUrl(String url) {
        this.url = url;
        loadUrl();
    }

    /**
     * Does nothing before the web view exists. Otherwise it clears progressFinished so that the
     * next progress of 80 or more hides the loading view again.
     */
    private void loadUrl() {
        if (webView != null) {
            progressFinished = false;
            webView.loadUrl(this.url);
            updateLoadingState(true, false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * (true, false) shows the loading message over the hidden page, (false, false) shows the page,
     * and any call with failed set shows the failure message. Returns early when detached, since
     * getString needs an activity, or when there is no loading view.
     */
    private void updateLoadingState(boolean ongoing, boolean failed) {
        if (getActivity() == null) {
            return;
        }
        if (loadingView == null) {
            return;
        }
        if (ongoing && !failed) {
            container.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadingTitle(getString(R.string.webview_fragment_progress_loading));
        } else if (!failed) {
            loadingView.setVisibility(View.INVISIBLE);
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setLoadingTitle(getString(R.string.webview_fragment_progress_failed));

        }
    }

    @Override
    public void onDestroy() {
        // Cleared after destroy so a later getWebView returns null and initWebView builds a new
        // one.
        if (webView != null) {
            webView.destroy();
            webView = null;
            initialized = false;
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    public ReaderWebView getWebView() {
        return this.webView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code that reaches here is passed to the web view's handler, when it has
        // one.
        if (webView != null && webView.activityResultHandler != null) {
            webView.activityResultHandler.onActivityResult(requestCode, resultCode, data);
        }
    }
}
