/*
 * Defines the one contract through which the SDK's wrappers and players read a loaded ad and
 * report what happens to it. Clicks, closes, shows and video changes each come as a pair of
 * overloads, where one overload takes more detail than the other. The interface has no state;
 * implementors decide how events reach the reports.
 */
package com.ak.torch.base.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.common.base.ActionCallBack;

import org.json.JSONObject;

/**
 * One loaded ad as the SDK's wrappers and players see it: its data, and the click, show, close
 * and video events they report through it.
 */
public interface NativeAdapter {
    JSONObject getAPPInfo();

    int getAPPStatus();

    int getActionType();

    /**
     * getAdBean and getTkBean expose the ad's parsed JSON and its report fields, the two beans of
     * the bean package.
     */
    AdBean getAdBean();

    String getAdSpaceId();

    int getCacheType();

    String getComponentName();

    JSONObject getContent();

    String getKey();

    TkBean getTkBean();

    String getVideoUrl();

    boolean hasComponent();

    boolean hasVideo();

    void setClickTkFrom(int clickFrom);

    void onAdClick(Activity activity, View view, int clickType, ActionCallBack callback, Point clickPos, Point clickSize);

    void onAdClick(Activity activity, View view, Point clickPos, Point clickSize);

    void onAdClosed(int errorCode);

    void onAdClosed(int errorCode, String msg, int loadErrCode);

    void onAdShowed(View view);

    void onAdShowed(View view, boolean isAuto, int loadErrCode);

    void onComClick(Point point, int extendType);

    boolean openDeepLink();

    boolean openInstalledApk();

    boolean isPreCache();

    void onVideoChanged(int code, int position, int extra);

    void onVideoChanged(View view, int code, int position, int extra);

    void updateVideoProgress(int progress);
}
