/*
 * Screen with the app's title and version and four tappable items. Back closes it. The update item
 * logs a click stat and starts an update check. The terms and policy items open their urls in the
 * app's web screen. Texts are filled in getShowKey and listeners are set in initListeners, both
 * hooks of BaseRxActivity.
 */
package com.ll.fishreader.ui.activity;

import android.widget.TextView;

import java.util.HashMap;

import com.ll.fishreader.action.ActionDispatcher;
import com.ll.fishreader.stat.StatEventNames;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.update.UpdateManager;
import com.ll.fishreader.utils.AppVersionUtils;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.utils.UrlConfig;
import com.ll.fishreader.webview.FishReaderWebViewActivity;
import com.ll.freereader4.R;

/**
 * 关于我们: the app's name and version, a manual update check (it toasts when there is none), the
 * user terms and the privacy policy.
 */
public class AboutUsActivity extends BaseRxActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected String getCustomPageName() {
        return "aboutus";
    }

    @Override
    protected void getShowKey() {
        ((TextView) findViewById(R.id.activity_title_text)).setText(R.string.about_us_title);
        ((TextView) findViewById(R.id.about_us_version_text))
                .setText(getString(R.string.about_us_version, AppVersionUtils.getVersionName(this)));
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.activity_back_img).setOnClickListener(v -> finish());
        findViewById(R.id.about_us_check_update).setOnClickListener(v -> checkUpdate());
        findViewById(R.id.about_us_terms).setOnClickListener(v ->
                FishReaderWebViewActivity.start(this, UrlConfig.getTermsUrl()));
        findViewById(R.id.about_us_policy).setOnClickListener(v ->
                FishReaderWebViewActivity.start(this, UrlConfig.getPolicyUrl()));
    }

    private void checkUpdate() {
        ReportUtils.count(this, StatEventNames.ABOUTUS_JCGX_CLICK, new HashMap<>());
        // The update callback is added to the dispatcher under "check_upgrade" before the check
        // starts, so it is already queued when the check runs.
        ActionDispatcher.getInstance().add("check_upgrade", 100, new UpdateManager.UpdateCallback(), false);
        // The disposable the check returns goes to addDisposable instead of being dropped.
        addDisposable(UpdateManager.getInstance().checkUpdate(this, true));
    }
}
