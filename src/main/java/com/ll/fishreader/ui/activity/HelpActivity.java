package com.ll.fishreader.ui.activity;

import android.text.TextUtils;

import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;

/**
 * 帮助: the help page in the app's web screen, unless the intent names another url.
 */
public class HelpActivity extends FishReaderWebViewActivity {

    @Override
    protected boolean parseIntent() {
        if (TextUtils.isEmpty(getIntent().getStringExtra(urlKey))) {
            getIntent().putExtra(urlKey, UrlConfig.getHelpUrl());
        }
        return super.parseIntent();
    }
}
