/*
 * Wraps one loaded feed ad as a tracked action. The SDK's download events go to the shared APK
 * listener service under this ad's key. When the ad view is shown, its first child is registered
 * with the SDK for clicks, and any click listener the app had set on the view is captured so SDK
 * click callbacks can be relayed to it. The download listener is attached at construction and
 * again on every show.
 */
package com.ak.torch.plcsjsdk.adapter.act;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.common.presenter.ApkListener;
import com.ak.torch.core.Core;
import com.ak.torch.core.action.BaseAction;
import com.ak.torch.core.service.ServiceRegistry;
import com.ak.torch.plcsjsdk.util.ClickListenerUtil;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CSJNativeAdapterImpl extends BaseAction implements TTAppDownloadListener, TTNativeAd.AdInteractionListener {

    private TTFeedAd feedAd;
    /**
     * App's own click listener, captured in onAdShowed. It stays null until a show finds a
     * listener whose class is not from the SDK package, and it then receives both SDK click
     * callbacks.
     */
    private View.OnClickListener clickListener;
    private ApkListener apkListener;
    /**
     * Holds only the key of the bean this adapter was built with. The same set is passed to every
     * APK listener call.
     */
    private Set<String> downloadKeys;

    public CSJNativeAdapterImpl(TkBean tkBean, int cacheType, TTFeedAd feedAd) {
        super(tkBean, cacheType);
        this.feedAd = feedAd;
        downloadKeys = new HashSet<>();
        downloadKeys.add(tkBean.getKey());
        this.feedAd.setDownloadListener(this);
        initApkListener();
    }

    /**
     * Looks up the APK listener service only while the field is null. Each download callback calls
     * this first, so a lookup that gave null at construction is retried on the next event.
     */
    private void initApkListener() {
        if (apkListener == null) {
            Logger.debug("apklistener null, init.");
            Core.getInstance();
            apkListener = (ApkListener) Core.invokeService(ServiceRegistry.APK_LISTENER);
        }
    }

    @Override
    public void onAdClick(Activity activity, View view, int clickType, ActionCallBack callback, Point clickPos, Point clickSize) {
        super.onAdClick(activity, view, clickType, callback, clickPos, clickSize);
    }

    @Override
    public void onAdClicked(View view, TTNativeAd ad) {
        // Clicks on the registered views arrive here and are relayed only to the captured app
        // listener. With no captured listener, the click is just logged.
        if (clickListener != null) {
            clickListener.onClick(view);
            Logger.debug("原生广告点击  穿山甲 回调开发者");
        } else {
            Logger.debug("原生广告点击  穿山甲 未回调开发者");
        }
    }

    @Override
    public void onAdCreativeClick(View view, TTNativeAd ad) {
        // Same relay as onAdClicked, because the same list is registered as both click views and
        // creative views.
        if (clickListener != null) {
            clickListener.onClick(view);
            Logger.debug("原生广告点击  穿山甲 回调开发者");
        } else {
            Logger.debug("原生广告点击  穿山甲 未回调开发者");
        }
    }

    @Override
    public void onAdShow(TTNativeAd ad) {
        Logger.debug("原生广告展示  穿山甲");
    }

    @Override
    public void onAdShowed(View view, boolean isAuto, int loadErrCode) {
        super.onAdShowed(view, isAuto, loadErrCode);
        feedAd.setDownloadListener(this);
        // Registration needs a ViewGroup. A null or plain View stops here, after the base show
        // tracking above has already run.
        if (view == null || !(view instanceof ViewGroup)) {
            Logger.error("穿山甲 传入广告视图必须是ViewGroup");
            return;
        }

        // Keep the developer's own click listener, ignore the one set by the CSJ SDK
        View.OnClickListener listener = ClickListenerUtil.getClickListener(view);
        if (listener != null) {
            // Only listeners outside the SDK package are kept, so a later show cannot overwrite
            // clickListener with the SDK's. If no listener is found, the earlier value stays.
            if (!listener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
                clickListener = listener;
                Logger.debug("dev listener");
            } else {
                Logger.debug("csj listener");
            }
        }

        ViewGroup container = (ViewGroup) view;
        List<View> clickViewList = new ArrayList<>();
        // Only the first child is registered. For example, a container with children [image,
        // button] registers just the image.
        if (container.getChildCount() > 0) {
            View feedChildView = container.getChildAt(0);
            clickViewList.add(feedChildView);
            Logger.debug("注册穿山甲交互View列表创建成功");
        } else {
            Logger.debug("注册穿山甲交互View列表创建失败");
        }

        if (clickViewList.size() > 0) {
            // The same one-element list serves as both click views and creative views, with this
            // object receiving the interaction callbacks.
            feedAd.registerViewForInteraction(container, clickViewList, clickViewList, this);
        } else {
            Logger.debug("注册穿山甲交互View 不能为空");
        }
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        initApkListener();
        if (apkListener != null) {
            // A zero or negative total is reported as 0% instead of dividing by it.
            if (totalBytes <= 0) {
                apkListener.onApkDownloadProgress(downloadKeys, 0);
            } else {
                // Multiplying before dividing keeps integer precision. For example, 3000 of 12000
                // bytes gives 300000 / 12000 = 25.
                int progress = (int) (currBytes * 100 / totalBytes);
                apkListener.onApkDownloadProgress(downloadKeys, progress);
            }
        }

    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        initApkListener();
        if (apkListener != null) {
            apkListener.onApkDownloadFailed(downloadKeys);
        }
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        initApkListener();
        if (apkListener != null) {
            apkListener.onApkDownloadCompleted(downloadKeys);
        }
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        initApkListener();
        if (apkListener != null) {
            apkListener.onApkDownloadPaused(downloadKeys);
        }
    }

    @Override
    public void onIdle() {
        initApkListener();
        if (apkListener != null) {
            // The SDK's idle state is reported to the APK listener as a download start.
            apkListener.onApkDownloadStart(downloadKeys);
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        initApkListener();
        if (apkListener != null) {
            apkListener.onApkInstallCompleted(downloadKeys, appName);
        }
    }
}
