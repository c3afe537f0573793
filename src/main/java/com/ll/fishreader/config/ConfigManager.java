/*
 * Fetches remote reader configuration and applies it to process-wide settings as a side effect of
 * the result stream. fetchConfig sends version name, channel, device id and package name through
 * the ConfigApi built once in the private constructor, and maps each response through applyConfig
 * before passing it on.
 */
package com.ll.fishreader.config;

import io.reactivex.Single;

import com.ll.fishreader.App;
import com.ll.fishreader.config.model.ReaderConfig;
import com.ll.fishreader.config.model.response.update.UpdateCheckResult;
import com.ll.fishreader.model.local.ProgressStore;
import com.ll.fishreader.net.api.ApiClientFactory;
import com.ll.fishreader.pangolin.AdConstants;
import com.ll.fishreader.utils.AppVersionUtils;

public class ConfigManager {

    private static ConfigManager instance;
    private ConfigApi configApi;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }

        return instance;
    }

    /**
     * Returns the result unchanged after copying it into global settings. exitAdPopupTimes accepts
     * 0 and up but readerAdPage only 1 and up, so an absent field (Gson leaves 0) keeps the
     * current page but sets popups to 0. The two ProgressStore values are applied as received.
     */
    private static UpdateCheckResult applyConfig(UpdateCheckResult ucr) {
        ReaderConfig config = ucr.getConfig();
        if (config != null) {
            int exitAdPopupTimes = config.getExitAdPopupTimes();
            if (exitAdPopupTimes >= 0) {
                AdConstants.exitAdPopupTimes = exitAdPopupTimes;
            }

            int readerAdPage = config.getReaderAdPage();
            if (readerAdPage > 0) {
                AdConstants.readerAdPage = readerAdPage;
            }

            ProgressStore.getInstance().setMaxReadTime(config.getReaderMaxReadTime());
            ProgressStore.getInstance().setDataCollectInterval(config.getReadDataCollectInterval());

        }

        return ucr;
    }

    private ConfigManager() {
        configApi = ApiClientFactory.getInstance().create(ConfigApi.class);
    }

    /**
     * Nothing is requested or applied until the Single is subscribed, and settings change only
     * when a response arrives.
     */
    public Single<UpdateCheckResult> fetchConfig() {
        Single<UpdateCheckResult> upstream = configApi.getConfig(AppVersionUtils.getVersionName(App.getContext()),
                AppVersionUtils.getChannel(App.getContext()), AppVersionUtils.getDeviceId(), App.getContext().getPackageName());
        return upstream.map(ConfigManager::applyConfig);
    }
}
