/*
 * Listener for the offline splash list. On success, every ad is handed to an OfflineAdSaver before
 * the requester's callback gets the list. Errors go straight to that callback, and both paths
 * report platform 1.
 */
package com.ak.torch.plak.splash.loader;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.callback.ResponseListener;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.splash.offline.OfflineAdSaver;

import org.json.JSONObject;

import java.util.List;

/**
 * 离线开屏列表的结果：每条广告存入离线目录（并预下载素材），再交给请求方
 */
public final class SplashListCallback implements ResponseListener {
    private final SplashListRequester requester;

    public SplashListCallback(SplashListRequester requester) {
        this.requester = requester;
    }

    @Override
    public void onSuccess(List<AdBean> ads) {
        for (AdBean ad : ads) {
            // The saver does its work in its constructor; the object itself is not kept.
            new OfflineAdSaver(ad);
        }
        requester.callback.onSuccess(new RequestConfig.Result<>(requester, 1, true, ads));
    }

    @Override
    public void onError(int code, String message) {
        requester.callback.onFailure(1, true, code, message);
    }

    @Override
    public void onExpIds(JSONObject json) {
    }
}
