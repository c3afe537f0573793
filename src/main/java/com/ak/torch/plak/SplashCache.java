/*
 * Turns the ad that AdPool holds for an ad space into a splash ad. hasCache only checks the pool.
 * getCache builds an ApiResult that is either a failure or a TorchNativeSplashAd over an
 * OnlineSplashAdapter, with the ad marked as cached.
 */
package com.ak.torch.plak;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.ApiResult;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache.AdPool;
import com.ak.torch.plak.bean.AkAdBean;
import com.ak.torch.plak.splash.adapter.OnlineSplashAdapter;

import org.json.JSONObject;

/**
 * 开屏缓存：广告位今天离线存下的广告
 */
public final class SplashCache {

    private SplashCache() {
    }

    public static boolean hasCache(String adSpaceId) {
        return AdPool.getInstance().getAd(adSpaceId) != null;
    }

    /**
     * @return 不为 null；无缓存时为 FAILURE
     */
    public static ApiResult<TorchNativeSplashAd> getCache(String adSpaceId) {
        ApiResult<TorchNativeSplashAd> result = new ApiResult<>();
        AdBean ad = AdPool.getInstance().getAd(adSpaceId);
        if (ad == null) {
            result.type = ApiResult.ResultType.FAILURE;
            result.code = 11000016;
            result.message = "no splash cache";
            return result;
        }
        JSONObject json = ad.toJson();
        JSONObject extra = json.optJSONObject("extra");
        // An ad without an extra object gets an empty one, so the cached flag always has a place
        // to go.
        if (extra == null) {
            extra = new JSONObject();
            JsonUtils.put(json, "extra", extra);
        }
        JsonUtils.put(extra, "cached", true);
        result.type = ApiResult.ResultType.SUCCESS;
        // Cache type 1 is passed to the adapter, and OfflineNativeAdapter's constructor also saves
        // the bean to AdStore.
        result.data = new TorchNativeSplashAd(new OnlineSplashAdapter(new AkAdBean(json), 1));
        return result;
    }
}
