/*
 * Loads an SDK-rendered splash ad into the Activity's content view and reports its life cycle. The
 * constructor wraps a placeholder bean in a BaseAction and finds the content container. request()
 * checks init and the Activity, then posts SplashLoadTask to the UI thread; that task reads this
 * class's package-visible fields. On load, the splash view is added to the container and success
 * is reported. Later show, click, skip and time-over events update tracking through the BaseAction
 * and notify the loader listener.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdContent;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.core.action.BaseAction;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.util.UuidUtils;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.WeakReference;

public class CSJRenderSplashRequestAdapter implements RequestAdapter, TTAdNative.SplashAdListener, TTSplashAd.AdInteractionListener {
    /**
     * Package-visible so SplashLoadTask can read the request and Activity and store the native
     * loader.
     */
    AdInfo request;
    WeakReference<Activity> activityRef;
    TTAdNative adNative;
    private RequestConfig callback;
    private ViewGroup container;
    private TorchAdViewLoaderListener listener;
    private BaseAction adWrapper;
    /**
     * adShown lets show tracking run once. closed is set by time-over and stops a later skip from
     * closing again.
     */
    private boolean adShown = false;
    private boolean closed = false;

    public CSJRenderSplashRequestAdapter(AdInfo request, Activity activity, RequestConfig callback, TorchAdViewLoaderListener listener) {
        this.request = request;
        this.callback = callback;
        this.listener = listener;
        TkBean tkBean = TkBean.from(this.request);
        // The bean starts with an empty AdContent and a uuid seeded with the current time and -1.
        tkBean.setUuid(UuidUtils.generate(tkBean.getPlaceId(), String.valueOf(TimeUtils.now()), -1));
        tkBean.setAdContent(new AdContent());
        adWrapper = new BaseAction(tkBean, 0);
        // With no Activity, activityRef and container stay null, and request() then fails on the
        // null activityRef.
        if (activity == null) return;
        // The weak reference does not keep the Activity from being collected.
        this.activityRef = new WeakReference<>(activity);
        container = activityRef.get().getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private boolean hasListener() {
        return listener != null;
    }

    @Override
    public void onAdClicked(View view, int type) {
        if (hasListener()) {
            // The Activity may already have been collected; the click is then dropped without
            // tracking or notifying.
            if (activityRef.get() == null) {
                Logger.debug("Activity 被销毁");
                return;
            }
            adWrapper.setClickTkFrom(0);
            adWrapper.onAdClick(activityRef.get(), container);
            listener.onAdClick();
        }
    }

    @Override
    public void onAdShow(View view, int type) {
        if (hasListener() && !adShown) {
            adWrapper.onAdShowed(container, false, 0);
            listener.onAdShow();
            adShown = true;
        }
    }

    @Override
    public void onAdSkip() {
        // Skip closes only if time-over has not already closed.
        if (hasListener() && !closed) {
            adWrapper.onAdClosed(0);
            listener.onAdClose();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (hasListener()) {
            // closed is set first so that a skip arriving afterwards is ignored.
            closed = true;
            adWrapper.onAdClosed(0);
            listener.onAdClose();
        }
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            callback.onFailure(9, true, code, message);
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
            onError(9, "穿山甲 无广告");
            return;
        }

        View view = ttSplashAd.getSplashView();
        if (view == null) {
            onError(9, "穿山甲 无广告");
            return;
        }
        // The view is added before success is reported, and the interaction listener is attached
        // after that. All events are routed back to this object.
        container.addView(view);
        // The result carries null instead of an ad list, because the splash is already placed in
        // the container.
        callback.onSuccess(new RequestConfig.Result(this, 9, true, null));
        ttSplashAd.setSplashInteractionListener(this);
    }

    @Override
    public void onTimeout() {
        if (callback != null) {
            callback.onFailure(9, true, 11090000, "穿山甲 开屏请求超时");
        }
    }

    @Override
    public void request() {
        if (!CSJConfig.initialized.get()) {
            CSJConfig.init(request.getPlatformConfig().getAppId());
            onError(11090000, "CSJ SDK 未初始化");
            return;
        }
        if (activityRef == null) {
            Logger.debug("穿山甲渲染开屏 Activity = null");
            onError(11090000, "穿山甲渲染开屏 Activity = null");
            return;
        }
        // Loading runs on the UI thread through SplashLoadTask.
        ContextHolder.runOnUiThread(new SplashLoadTask(this));
    }
}
