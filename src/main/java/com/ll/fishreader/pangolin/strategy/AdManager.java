/*
 * Picks which ad source and slot serve each ad request, based on rules fetched from the server.
 * Construction starts a fetch on an IO thread and delivers the result on the main thread. A
 * non-empty remote list rebuilds the sorted strategy list, re-registers loaders with the global ad
 * manager and is cached to a file. The first failed fetch falls back to that cached file, or to
 * the bundled asset with the same name. requestAd asks each strategy in sorted order and keeps
 * retrying the fetch until a remote list has been applied.
 */
package com.ll.fishreader.pangolin.strategy;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.ll.fishreader.pangolin.AdConstants;
import com.ll.fishreader.pangolin.AdProvider;
import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.pangolin.AdTemplateView;
import com.ll.fishreader.pangolin.gdt.GdtAdLoader;
import com.ll.fishreader.pangolin.searchAd.SearchResultAdLoader;
import com.ll.fishreader.pangolin.template.NativeAdManager;
import com.ll.fishreader.pangolin.tt.TTFeedAdLoader;
import com.ll.fishreader.utils.Logger;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AdManager {
    // constants
    private static final String TAG = "AdvertisementManager";
    /**
     * The same name is used for the writable copy in the app files directory and for the bundled
     * asset that is read when that copy doesn't exist yet.
     */
    private static final String LOCAL_CONFIG_FILE = "local_ad_strategy.dat";
    // runtime variables
    private Context context;
    /**
     * Non-null and not disposed while a fetch is running. Both result handlers dispose it so that
     * a later call can fetch again.
     */
    private Disposable configSubscription;
    /**
     * Set only after a non-empty remote list is applied. Until then, requestAd re-fetches on every
     * call that finds strategies.
     */
    private AtomicBoolean remoteLoaded = new AtomicBoolean(false);
    /**
     * Limits the local fallback to the first failed fetch, so later failures keep whatever
     * strategies are already loaded.
     */
    private AtomicBoolean fallbackUsed = new AtomicBoolean(false);
    // classes
    private AdConfigRepository configRepository;
    private List<AdStrategy> strategies;

    public AdManager(Context context) {
        this.remoteLoaded = new AtomicBoolean(false);
        this.fallbackUsed = new AtomicBoolean(false);
        this.configRepository = new AdConfigRepository();
        this.strategies = new ArrayList<>();
        this.context = context;

        fetchRemoteConfig();
    }

    /**
     * The key is shared by registered loaders and by the AdParams that strategies return, so a
     * request finds its loader. For example, adId 1 with types ["1","2"] gives "1_12".
     */
    public static String buildKey(@NonNull AdConfig adConfig) {
        return adConfig.getAdId() + "_" + adConfig.getShowPosTypeKey();
    }

    @Nullable
    private List<AdConfig> readLocalConfig(Context context) {
        Gson gson = new Gson();
        try {
            // Prefers the copy written after a successful fetch and otherwise reads the asset
            // shipped with the app.
            File file = new File(context.getFilesDir(), LOCAL_CONFIG_FILE);
            if (!file.exists()) {
                InputStreamReader inputStreamReader = new InputStreamReader(context.getAssets().open(LOCAL_CONFIG_FILE));
                final JsonReader reader = new JsonReader(inputStreamReader);
                return gson.fromJson(reader, new TypeToken<ArrayList<AdConfig>>() {
                }.getType());
            } else {
                final JsonReader reader = new JsonReader(new FileReader(file));
                return gson.fromJson(reader, new TypeToken<ArrayList<AdConfig>>() {
                }.getType());
            }
        } catch (Throwable error) {
            // Any read or parse error yields null, which applyConfig ignores, so the current
            // strategies stay unchanged.
            Logger.e(TAG, "Error fetching local AD config!", error);
            return null;
        }
    }

    /**
     * 拉取广告配置
     */
    private void fetchRemoteConfig() {
        if (configSubscription != null && !configSubscription.isDisposed()) {
            return;  // another subscription in progress
        }
        Single<List<AdConfig>> observable = configRepository.loadAdConfigs();
        configSubscription = observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(list -> onRemoteConfig(list), error -> onFetchError(error));
    }

    /**
     * 写入本地广告配置
     *
     * @param context for getFilesDir
     * @param configs to write to local file
     */
    private void writeLocalConfig(Context context, List<AdConfig> configs) {
        // Skipping empty lists keeps the last good cached file instead of overwriting it with
        // nothing.
        if (configs == null || configs.size() == 0) {
            return;
        }
        try {
            Gson gson = new Gson();
            File file = new File(context.getFilesDir(), LOCAL_CONFIG_FILE);
            String jsonString = gson.toJson(configs);
            FileWriter writer = new FileWriter(file);
            writer.write(jsonString);
            writer.close();
        } catch (Throwable error) {
            Logger.e(TAG, "Error writing local AD config!", error);
        }
    }

    /**
     * 读取广告配置错误
     */
    private void onFetchError(Throwable error) {
        Logger.e(TAG, "Error fetching remote AD config!", error);
        if (!fallbackUsed.get()) {  // as remote fail, use local config
            fallbackUsed.set(true);
            List<AdConfig> configs = readLocalConfig(context);
            applyConfig(context, configs);
        }
        // Disposing marks the fetch as finished, so the in-progress check doesn't block the next
        // fetchRemoteConfig call.
        configSubscription.dispose();
    }

    /**
     * 根据广告配置建表
     */
    private void buildStrategies(List<AdConfig> configs) {
        strategies.clear();
        for (AdConfig config : configs) {
            int playSource;
            int slotType;
            // Ids 0 and 1 use source 0 with slots 0 and 1. Ids 2 and 3 use source 1 with slots 2
            // and 3. Each pair goes into the AdParams that its strategy returns.
            switch (config.getAdId()) {
                case AdConfig.TYPE_TEMPLATE:
                    playSource = 0;
                    slotType = 0;
                    break;
                case AdConfig.TYPE_FEED:
                    playSource = 0;
                    slotType = 1;
                    break;
                case AdConfig.TYPE_GDT:
                    playSource = 1;
                    slotType = 2;
                    break;
                case AdConfig.TYPE_SEARCH:
                    playSource = 1;
                    slotType = 3;
                    break;
                default:
                    // Unknown ids, including the -1 default, get no strategy.
                    continue;
            }
            AdStrategy strategy = new AdStrategy(playSource, slotType, config);
            strategies.add(strategy);
        }
        // Highly-priority configs move to the front and higher priority values come next, so
        // requestAd tries strategies in that order.
        Collections.sort(strategies);
    }

    /**
     * 给广告加入配置
     */
    private void applyConfig(Context context, List<AdConfig> configs) {
        // Null or empty input leaves the existing strategies and loaders in place.
        if (configs == null || configs.size() == 0) {
            return;
        }
        buildStrategies(configs);
        registerProviders(context, configs);
    }

    private void onRemoteConfig(List<AdConfig> configs) {
        // An empty list is not applied and remoteLoaded stays false, so requestAd keeps triggering
        // fetches.
        if (configs.size() != 0) {
            applyConfig(context, configs);
            remoteLoaded.set(true);
            // Cached only after it is applied, so the fallback file holds a list that was accepted
            // here.
            writeLocalConfig(context, configs);
        }
        configSubscription.dispose();
    }

    private void registerProviders(Context context, List<AdConfig> configs) {
        com.ll.fishreader.pangolin.AdManager adManager = com.ll.fishreader.pangolin.AdManager.getInstance();
        // Clearing first drops the loaders of an earlier config, so only the loaders of this list
        // stay registered.
        adManager.clearCallbacks();
        adManager.releaseTemplates();
        for (AdConfig config : configs) {
            AdProvider nativeAdProvider = null;
            AdTemplateView adTemplateView = null;
            switch (config.getAdId()) {
                case AdConfig.TYPE_TEMPLATE:
                    nativeAdProvider = new NativeAdManager();
                    break;
                case AdConfig.TYPE_FEED:
                    nativeAdProvider = new TTFeedAdLoader();
                    break;
                case AdConfig.TYPE_GDT:
                    adTemplateView = new GdtAdLoader(context);
                    break;
                case AdConfig.TYPE_SEARCH:
                    adTemplateView = new SearchResultAdLoader();
                    break;
                default:
                    continue;
            }
            List<String> posIds = config.getPosIds();
            // Ids 0 and 1 create native providers, which are registered as callbacks. Ids 2 and 3
            // create template views, which are registered as templates. Both kinds are keyed by
            // buildKey.
            if (nativeAdProvider != null) {
                adManager.registerCallback(AdManager.buildKey(config), nativeAdProvider);
                // Without pos ids the loader is registered but is asked to load nothing.
                if (posIds != null) {
                    nativeAdProvider.loadAds(posIds);
                }
            } else if (adTemplateView != null) {
                adManager.registerTemplate(AdManager.buildKey(config), adTemplateView);
                if (posIds != null) {
                    ((AdTemplateView) adTemplateView).bindAds(posIds);
                }
            }
        }
    }

    @NonNull
    public AdParams requestAd(int requestCount, String posType) {
        AdParams adParams;
        // Returns the invalid params of -1 when the global manager reports enabled, or when
        // requestCount is not a multiple of AD_REQUEST_INTERVAL.
        if (com.ll.fishreader.pangolin.AdManager.getInstance().isEnabled()
                || requestCount % AdConstants.AD_REQUEST_INTERVAL != 0  // not the time to show ad
                ) {
            return new AdParams(-1);
        }
        if (strategies.size() == 0) {   // 没有广告, 开始拉取并返回包体广告
            fetchRemoteConfig();
            // Source 0 and slot 1 are the same pair that a strategy for id 1 returns.
            adParams = new AdParams(0, 1, posType);
        } else {  // 有广告则遍历策略读取结果
            if (!remoteLoaded.get()) {
                fetchRemoteConfig();
            }
            adParams = null;  // 为空代表所有策略都没有结果
            boolean playGapAchieved = false; // gap 就是Map playCounts表里的值
            for (int i = 0; i < strategies.size(); i++) {
                adParams = strategies.get(i).requestAd(requestCount, posType);
                // Reaching the last strategy, whether it served or not, marks the gap as reached,
                // so every strategy's count for this posType is reset. With three strategies, a
                // result from the first one breaks out before this point and skips the reset.
                if (i == strategies.size() - 1) {
                    playGapAchieved = true;
                }
                if (adParams != null) {
                    break;
                }
            }
            if (playGapAchieved) {  // 达到了插播间隔重置次数
                for (AdStrategy strategy : strategies) {
                    strategy.resetPlayCount(posType);
                }
            }
            if (adParams == null) {  // 无结果, 返回无效参数
                return new AdParams(-1);
            }
        }
        return adParams;
    }

}
