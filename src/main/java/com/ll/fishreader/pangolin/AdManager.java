/*
 * Single shared entry point for ads in the reader. init starts the two ad SDKs and then creates
 * the strategy loader; requestAd asks that loader for an AdParams, whose type decides what the
 * caller does next. Type 0 goes to getFeedAd, which polls the AdProvider registered under the
 * params key. Type 1 goes to createTemplate, which asks TemplateViewManager for a drawable. The
 * shared state is the provider map filled by registerCallback and the enabled flag. Toggling the
 * flag empties every provider's cache and cancels the page preview.
 */
package com.ll.fishreader.pangolin;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.shell.TorchAd;
import com.ll.fishreader.pangolin.tt.RewardAdManager;
import com.ll.fishreader.pangolin.tt.TTAdInitializer;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.PageView;
import com.ll.fishreader.widget.page.templates.view.PageTemplateDrawable;
import com.ll.fishreader.widget.page.templates.view.TemplateProvider;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;

import io.reactivex.annotations.NonNull;
import io.reactivex.annotations.Nullable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    public static final String TAG = "AdvertisementManager";

    /**
     * Providers keyed by slot id; registering the same id again replaces the earlier provider.
     */
    private Map<String, AdProvider> adCallbacks = new HashMap<>();
    /**
     * Created eagerly when the class loads.
     */
    private static AdManager instance = new AdManager();
    /**
     * Stays null until init runs, which is what makes requestAd fall back to type -1.
     */
    private com.ll.fishreader.pangolin.strategy.AdManager adLoader;
    private boolean enabled = false;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    @NonNull
    public AdParams requestAd(int type, String key) {
        // Until init has created the loader there is no ad (-1).
        return adLoader == null ? new AdParams(-1) : adLoader.requestAd(type, key);
    }

    @Nullable
    public ReaderFeedNativeAd getFeedAd(@Nullable AdParams params) {
        // type 0: native feed ad
        if (params == null || params.getType() != 0) {
            return null;
        }
        // The params key is the slot id used in registerCallback; an unknown key yields null
        // rather than an ad.
        AdProvider callback = adCallbacks.get(params.getKey());
        if (callback != null) {
            return callback.pollAd();
        }
        return null;
    }

    public void showAd(Activity activity, int rewardType) {
        RewardAdManager.getInstance().showAd(activity, rewardType);
    }

    public void init(Context context) {
        TTAdInitializer.init(context);
        TorchAd.initSdk(context, "YOUR_TORCH_APP_ID", false, false);
        // Created after both SDK initialisations; calling init again replaces the loader.
        adLoader = new com.ll.fishreader.pangolin.strategy.AdManager(context);
    }

    public void registerCallback(@NonNull String slotId, @NonNull AdProvider adProvider) {
        adCallbacks.put(slotId, adProvider);
    }

    public void registerTemplate(@NonNull String templateId,
                                 @NonNull AdTemplateView provider) {
        // AdTemplateView already extends TemplateProvider, so this check only turns away a null
        // provider.
        if (!(provider instanceof TemplateProvider)) return;
        TemplateViewManager.getInstance().putProvider(templateId, provider);
    }

    public void setEnabled(boolean enabled, @Nullable PageView pageView) {
        // Acts only on a real change, so repeated calls with the same value keep caches and the
        // preview.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            for (Map.Entry<String, AdProvider> entry : adCallbacks.entrySet()) {
                // Drops ads cached under the previous setting from every registered provider.
                entry.getValue().clearCache();
            }
            if (pageView != null) {
                pageView.cancelPreview();
            }
        }
    }

    public Disposable getConfig() {
        // Returns the subscription to reward events; the caller disposes it when no longer needed.
        return RewardAdManager.getInstance().observeRewardEvents();
    }

    @Nullable
    public PageTemplateDrawable createTemplate(@Nullable AdParams params) {
        // type 1: template ad
        if (params == null || params.getType() != 1) {
            return null;
        }
        return TemplateViewManager.getInstance().createDrawableByKey(params.getKey());
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getAdHeight() {
        // Fixed ad height of 400 dp, converted to pixels by DensityUtils.dp2px.
        return DensityUtils.dp2px(400.0F);
    }

    public void clearCallbacks() {
        // After this, getFeedAd returns null for every key until providers are registered again.
        adCallbacks.clear();
    }

    public void releaseTemplates() {
        TemplateViewManager.getInstance().releaseAds();
    }
}
