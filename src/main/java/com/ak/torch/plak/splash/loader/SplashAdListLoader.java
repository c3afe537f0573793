/*
 * Requests a list of splash ads for one ad space and reports them to a RequestConfig as
 * TorchNativeAd objects. request starts an AdRequest with this object as the listener, and the
 * response returns through onExpIds, onSuccess or onError. Ads are wrapped in
 * OfflineNativeAdapter, video ads are registered for the player, and the apps of qualifying ads
 * are pre-downloaded. On error, a non-experiment space falls back to a single pooled ad from
 * AdPool.
 */
package com.ak.torch.plak.splash.loader;

import android.text.TextUtils;

import com.ak.base.utils.CacheUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.SwitchUtils;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.callback.ResponseListener;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.bridge.BridgeDispatcher;
import com.ak.torch.core.cache.AdPool;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.core.fetch.AdRequest;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.request.Requester;
import com.ak.torch.core.task.config.RemoteConfig;
import com.ak.torch.plak.params.SplashRequestParams;
import com.ak.torch.plak.splash.adapter.OfflineNativeAdapter;
import com.ak.torch.videoplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SplashAdListLoader implements ResponseListener, Requester {
    /**
     * Stays null unless onExpIds ran before the result, in which case experiment callbacks receive
     * null.
     */
    private List<Integer> expIds;
    private AdInfo adSpace;
    /**
     * Fills the SplashRequestParams slot where OnlineSplashTask passes the app id.
     */
    private String tag;
    private RequestConfig<List<TorchNativeAd>> callback;

    public SplashAdListLoader(AdInfo adInfo, String tag, RequestConfig<List<TorchNativeAd>> config) {
        this.adSpace = adInfo;
        this.tag = tag;
        this.callback = config;
    }

    /**
     * Only runs when switch mode is 1. An ad qualifies with action type 1, a non-empty package
     * name, download type 1 and preload state 0. Its package must also be listed in the remote
     * "pre_dl_list" and not yet cached. Its app is then downloaded through bridge call 104001.
     */
    private static void preDownloadApps(List<AdBean> list) {
        if (SwitchUtils.getMode() == 1) {
            for (AdBean adBean : list) {
                if (adBean != null && adBean.getExtra().getActionType() == 1 && !TextUtils.isEmpty(adBean.getExtra().getAppInfo().packageName) && adBean.getExtra().getDownloadType() == 1 && adBean.getSpaceInfo().getPreloadState() == 0) {
                    // The remote list is read and split again for each qualifying ad; "pkgA,pkgB"
                    // yields two names, and the package name must equal one of them exactly.
                    String preDownloadList = RemoteConfig.getString("pre_dl_list", "");
                    List<String> preDownloadPackages = null;
                    // An empty remote list leaves preDownloadPackages null, so no app is
                    // downloaded.
                    if (!TextUtils.isEmpty(preDownloadList)) {
                        preDownloadPackages = new ArrayList<>();
                        preDownloadPackages.addAll(Arrays.asList(preDownloadList.split(",")));
                    }
                    if (preDownloadPackages != null && preDownloadPackages.size() > 0 && preDownloadPackages.contains(adBean.getExtra().getAppInfo().packageName)) {
                        if (!CacheUtils.isCached(adBean.getExtra().getAppInfo().packageName)) {
                            BridgeDispatcher.get().invoke(104001, adBean.getExtra().getAppInfo().url, adBean.getSpec().getAppName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Produces one TorchNativeAd per bean in input order, each with adapter index 0; video ads are
     * also stored in AdStore and VideoPlayerManager under the adapter key.
     */
    private static List<TorchNativeAd> toNativeAds(List<AdBean> list) {
        ArrayList nativeAds = new ArrayList();
        for (AdBean adBean : list) {
            NativeAdapter adapter = new OfflineNativeAdapter(adBean, 0);
            if (adapter.hasVideo()) {
                AdStore.save(adBean);
                VideoPlayerManager.put(adapter.getKey(), adapter);
            }
            nativeAds.add(new TorchNativeAd(adapter));
        }
        return nativeAds;
    }

    @Override // com.ak.torch.base.callback.ResponseListener
    public final void onError(int code, String message) {
        // Experiment spaces get a null result with the experiment ids and no pooled fallback.
        if (this.adSpace.isExperiment()) {
            this.callback.onSuccessWithIds(null, this.expIds, this.adSpace);
            return;
        }
        List<AdBean> adList = new ArrayList<>();
        // Only one pooled ad is used; it is reported through onCache with -2, where onSuccess uses
        // -1 for an all-cached list.
        AdBean cachedAd = AdPool.getInstance().getAd(this.adSpace.getAdSpace().getmAdSpaceId());
        if (cachedAd != null) {
            adList.add(cachedAd);
            this.callback.onCache(new RequestConfig.Result<>(this, true, -2, toNativeAds(adList)));
            preDownloadApps(adList);
        } else {
            // With nothing pooled the original error code and message pass on, as count 1 and
            // online.
            this.callback.onFailure(1, true, code, message);
        }
    }

    @Override // com.ak.torch.base.callback.ResponseListener
    public final void onSuccess(List<AdBean> list) {
        boolean allCached;
        List<TorchNativeAd> nativeAds = toNativeAds(list);
        // Experiment spaces receive the list through onSuccessWithIds whatever the cached flags
        // say.
        if (this.adSpace.isExperiment()) {
            this.callback.onSuccessWithIds(new RequestConfig.Result(this, 1, true, nativeAds), this.expIds, this.adSpace);
        } else {
            // allCached is true only when every ad's extra is marked cached, which includes an
            // empty list; with two ads where the second is not cached, onSuccess is called.
            Iterator<TorchNativeAd> it = nativeAds.iterator();
            while (true) {
                if (!it.hasNext()) {
                    allCached = true;
                    break;
                } else if (!it.next().mNativeAdapter.getAdBean().getExtra().isCached()) {
                    allCached = false;
                    break;
                }
            }
            if (allCached) {
                this.callback.onCache(new RequestConfig.Result(this, true, -1, nativeAds));
            } else {
                this.callback.onSuccess(new RequestConfig.Result(this, 1, true, nativeAds));
            }
        }
        // Pre-download runs after the callback, for experiment and non-experiment spaces alike.
        preDownloadApps(list);
    }

    @Override // com.ak.torch.base.callback.ResponseListener
    public final void onExpIds(JSONObject json) {
        this.expIds = new ArrayList();
        if (json != null) {
            JSONArray jsonArray = JsonUtils.getJSONArray(json, "exp_ids");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.expIds.add(Integer.valueOf(jsonArray.optInt(i)));
            }
        }
    }

    @Override // com.ak.torch.core.request.Requester
    public final void request() {
        new AdRequest(new SplashRequestParams(this.adSpace, this.tag), this).start();
    }
}
