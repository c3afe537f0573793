/*
 * Handles the response to one online splash request started by OnlineSplashTask and reports the
 * outcome to the owning OnlineSplashLoader's callback. onExpIds stores the experiment ids from the
 * response, and every experiment-space result carries them. onSuccess picks the first ad whose
 * valid date is empty or today. It accepts that ad only when it has no video or the video is
 * already a local file. Otherwise it queues the video for download and treats the request as
 * failed. Failures in non-experiment spaces go through the loader's notifyFailure, which may
 * deliver a cached success instead.
 */
package com.ak.torch.plak.splash.loader;

import android.text.TextUtils;

import com.ak.base.log.Logger;
import com.ak.base.utils.DateUtils;
import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.callback.ResponseListener;
import com.ak.torch.base.env.AppContext;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.ApiResult;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.cache.AdStore;
import com.ak.torch.core.loader.splash.SplashLoader;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.extra.SplashAdExtra;
import com.ak.torch.plak.splash.adapter.OnlineSplashAdapter;
import com.ak.torch.videoplayer.VideoPlayerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class OnlineSplashCallback implements ResponseListener {
    /**
     * Stays null unless onExpIds has run before a result arrives, so experiment callbacks may
     * receive null here.
     */
    private List<Integer> expIds;
    private OnlineSplashTask task;

    OnlineSplashCallback(OnlineSplashTask onlineSplashTask) {
        this.task = onlineSplashTask;
    }

    @Override
    public final void onError(int code, String message) {
        // Experiment spaces never see an error; they get a null result together with the
        // experiment ids.
        if (this.task.loader.adSpace.isExperiment()) {
            this.task.loader.callback.onSuccessWithIds(null, this.expIds, this.task.loader.adSpace);
        } else {
            this.task.loader.notifyFailure(code, message, false);
        }
    }

    @Override
    public final void onSuccess(List<AdBean> list) {
        ApiResult<TorchNativeSplashAd> apiResult = new ApiResult<>();
        Iterator<AdBean> it = list.iterator();
        // The first ad valid today decides the result
        while (true) {
            // Reaching the end means every ad had a non-empty valid date other than today; an
            // empty list also ends here with code 11000015.
            if (!it.hasNext()) {
                apiResult.type = ApiResult.ResultType.FAILURE;
                apiResult.message = "online splash validDate not today";
                apiResult.code = 11000015;
                break;
            }
            AdBean adBean = it.next();
            String validDate = adBean.getExtra().getValidDate();
            // An empty valid date makes the ad eligible on any day; otherwise the date must match
            // today's date as a "yyyy-MM-dd" string.
            if (!TextUtils.isEmpty(validDate) && !DateUtils.formatDate("yyyy-MM-dd", 0).equals(validDate)) {
                continue;
            }
            NativeAdapter nativeAdOnlineSplashAdapter = new OnlineSplashAdapter(adBean, 0);
            String videoUrl = nativeAdOnlineSplashAdapter.getContent().optString("video", "");
            if (videoUrl.equals("") || videoUrl.startsWith("file://")) {
                Logger.debug("online splash return");
                apiResult.type = ApiResult.ResultType.SUCCESS;
                apiResult.data = new TorchNativeSplashAd(nativeAdOnlineSplashAdapter);
                // Video ads are saved to AdStore and registered with VideoPlayerManager under the
                // adapter key, so the player can find the adapter.
                if (nativeAdOnlineSplashAdapter.hasVideo()) {
                    AdStore.save(adBean);
                    VideoPlayerManager.put(nativeAdOnlineSplashAdapter.getKey(), nativeAdOnlineSplashAdapter);
                }
            } else {
                Logger.debug("online splash video downloading..");
                apiResult.type = ApiResult.ResultType.FAILURE;
                apiResult.message = "online splash video not offline file";
                apiResult.code = 11000014;
                SplashLoader.getInstance().enqueue(new SplashLoader.DownloadRequest(videoUrl, AppContext.getCacheDir(), "", "", nativeAdOnlineSplashAdapter.getContent().optString("video_md5", "")));
            }
            // Only the first eligible ad is examined; later ads are ignored even when the first
            // fails on its video.
            break;
        }
        if (apiResult.type == ApiResult.ResultType.SUCCESS) {
            // The cached flag on the ad's extra makes a non-experiment space get onCache with -1
            // instead of onSuccess; experiment spaces get the same onSuccessWithIds call either
            // way.
            if (((SplashAdExtra) apiResult.data.mNativeAdapter.getAdBean().getExtra()).isCached()) {
                if (this.task.loader.adSpace.isExperiment()) {
                    this.task.loader.callback.onSuccessWithIds(new RequestConfig.Result(this.task.loader, 1, true, apiResult.data), this.expIds, this.task.loader.adSpace);
                    return;
                } else {
                    this.task.loader.callback.onCache(new RequestConfig.Result(this.task.loader, true, -1, apiResult.data));
                    return;
                }
            } else if (this.task.loader.adSpace.isExperiment()) {
                this.task.loader.callback.onSuccessWithIds(new RequestConfig.Result(this.task.loader, 1, true, apiResult.data), this.expIds, this.task.loader.adSpace);
                return;
            } else {
                this.task.loader.callback.onSuccess(new RequestConfig.Result(this.task.loader, 1, true, apiResult.data));
                return;
            }
        }
        // On the failure paths apiResult.data was never set, so experiment spaces receive a result
        // whose data is null.
        if (this.task.loader.adSpace.isExperiment()) {
            this.task.loader.callback.onSuccessWithIds(new RequestConfig.Result(this.task.loader, 1, true, apiResult.data), this.expIds, this.task.loader.adSpace);
        } else {
            this.task.loader.notifyFailure(apiResult.code, apiResult.message, false);
        }
    }

    @Override
    // com.ak.torch.base.callback.ResponseListener
    public final void onExpIds(JSONObject json) {
        // Each call replaces the list; a null json leaves it empty rather than null.
        this.expIds = new ArrayList();
        if (json != null) {
            JSONArray jsonArray = JsonUtils.getJSONArray(json, "exp_ids");
            for (int i = 0; i < jsonArray.length(); i++) {
                this.expIds.add(Integer.valueOf(jsonArray.optInt(i)));
            }
        }
    }
}
