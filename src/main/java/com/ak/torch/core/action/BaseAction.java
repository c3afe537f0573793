package com.ak.torch.core.action;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.torch.base.adapter.NativeAdapter;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.dispatch.ActionDispatcher;
import com.ak.torch.core.track.TkReport;
import com.ak.torch.core.cache.AdStore;

import java.lang.reflect.Field;

import org.json.JSONObject;

public class BaseAction implements NativeAdapter {
    private TkBean bean;
    protected boolean shown = false;
    protected int cacheType;
    protected int clickTkFrom = 1;

    public BaseAction(TkBean baseBean, int cacheType) {
        this.bean = baseBean;
        this.cacheType = cacheType;
        new ActionDispatcher();
    }

    protected static int flagToCount(int flag) {
        return ((flag != 0) ? 1 : 0) != 0 ? 10000 : 0;
    }

    private static void checkView(View view) {
        if (view == null) {
            Logger.debug("广告点击：传入的view不能为空");
        }
    }

    // 通过反射读取 view 上设置的 OnClickListener
    private static View.OnClickListener getClickListener(View view) {
        if (view == null)
            return null;
        try {
            Class<?> clazz = Class.forName("android.view.View");
            Field field = clazz.getDeclaredField("mListenerInfo");
            field.setAccessible(true);
            Object object = field.get(view);

            if (object == null)
                return null;

            Class<?> c = Class.forName("android.view.View$ListenerInfo");
            Field field2 = c.getDeclaredField("mOnClickListener");
            field2.setAccessible(true);
            object = field2.get(object);
            if (object != null && object instanceof View.OnClickListener) {
                return (View.OnClickListener) object;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected final void openTarget(Activity activity) {
        switch (bean.getType()) {
            case 1:
                ActionDispatcher.dispatch(bean.getKey(), new JSONObject());
                break;
            case 0:
                String key = bean.getKey();
                bean.getData();
                String webUrl = AdStore.get(key).getInfo().getAppBean().url;

                if (TextUtils.isEmpty(webUrl))
                    break;

                if (ReportCodes.openUrlListener != null) {
                    ReportCodes.openUrlListener.onOpenUrl(key, webUrl);
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("url", webUrl);
                intent.putExtra("key", key);
                intent.setClassName(ContextHolder.getContext(), "com.ak.torch.shell.landingpage.TorchActivity");
                if (activity != null)
                    intent.putExtra("WindowFlags", activity.getWindow().getAttributes().flags);
                else
                    intent.putExtra("WindowFlags", WindowManager.LayoutParams.FLAG_FULLSCREEN);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ContextHolder.getContext().startActivity(intent);
                break;
            case 2:
                ActionDispatcher.dispatch(bean.getData().json);
        }
    }

    @Override
    public JSONObject getAPPInfo() {
        try {
            JSONObject data = bean.getData().json;
            if (null != data) {
                JSONObject result = new JSONObject(data.toString());
                result.put("key", bean.getKey());
                if (result.has("path")) {
                    result.remove("path");
                }
                if (result.has("app_md5")) {
                    result.remove("app_md5");
                }
                return result;
            }
        } catch (Exception e) {

        }
        return new JSONObject();
    }

    @Override
    public int getAPPStatus() {
        return 0;
    }

    @Override
    public int getActionType() {
        switch (bean.getType()) {
            case 1:
                return 2;
            case 2:
                return 4;
            case 0:
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public AdBean getAdBean() {
        return null;
    }

    @Override
    public String getAdSpaceId() {
        return bean.getAdSpaceId();
    }

    @Override
    public int getCacheType() {
        return cacheType;
    }

    @Override
    public String getComponentName() {
        return null;
    }

    @Override
    public JSONObject getContent() {
        return bean.getContent(false);
    }

    @Override
    public String getKey() {
        return bean.getKey();
    }

    @Override
    public TkBean getTkBean() {
        return bean;
    }

    @Override
    public String getVideoUrl() {
        return bean.getContent(false).optString("video");
    }

    @Override
    public boolean hasComponent() {
        return false;
    }

    @Override
    public boolean hasVideo() {
        return !TextUtils.isEmpty(bean.getContent(false).optString("video", ""));
    }

    @Override
    public void setClickTkFrom(int clickFrom) {
        this.clickTkFrom = clickFrom;
    }

    public void onAdClick(Activity activity, View view) {
        onAdClick(activity, view, null, null);
    }

    public void onAdClick(Activity activity, View view, int clickType, ActionCallBack callBack) {
        checkView(view);
        onAdClick(activity, view, clickType, callBack, null, null);
    }

    @Override
    public void onAdClick(Activity activity, View view, int clickType, ActionCallBack callback, Point clickPos, Point clickSize) {
        new TkReport(bean, 21, flagToCount(clickType), clickTkFrom)
                .withTouch(view, clickPos, clickSize)
                .withExtra(bean.getReportInfo())
                .withCacheType(cacheType)
                .report();
    }

    @Override
    public void onAdClick(Activity activity, View view, Point clickPos, Point clickSize) {
        checkView(view);
        onAdClick(activity, view, 0, null, clickPos, clickSize);
    }

    @Override
    public void onAdClosed(int errorCode) {
        new TkReport(bean, 31, 0, errorCode).withExtra(bean.getReportInfo()).report();
    }

    @Override
    public void onAdClosed(int errorCode, String msg, int loadErrCode) {
        new TkReport(bean, 31, 0, loadErrCode).withExtra(bean.getReportInfo()).withResult(errorCode).report();
    }

    @Override
    public void onAdShowed(View view) {
        onAdShowed(view, false, 0);
    }

    @Override
    public void onAdShowed(View view, boolean isAuto, int loadErrCode) {
        if (view != null && view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            View emptyView;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                emptyView = viewGroup.getChildAt(i);

                if (emptyView.getClass().getName().equals("com.bytedance.sdk.openadsdk.core.EmptyView")) {
                    new Handler().post(new EmptyViewRemover(viewGroup, emptyView));
                }
            }

            if (viewGroup.getChildCount() > 0) {
                View listenerView = viewGroup.getChildAt(0);
                if (listenerView == null) {
                    Logger.log("清除CSJ Listener  view 为null");
                } else {
                    View.OnClickListener listener = getClickListener(listenerView);
                    if (listener != null) {
                        String source = "dev listener";
                        if (listener.getClass().getName().contains("com.bytedance.sdk.openadsdk")) {
                            source = "csj listener";
                            listenerView.setOnClickListener(null);
                        }
                        Logger.log(source);
                    }
                }
            }
        }
        TkReport report;
        if (shown) {
            Logger.debug("广告非首次曝光:" + bean.getAdSpaceId() + "\n" + "位置:" + bean.getPosition());
            report = new TkReport(bean, 11, 0, loadErrCode).withCacheType(cacheType).withExtra(bean.getReportInfo());
            if (isAuto && bean.shouldReport()) {
                report.withAutoFlag(true);
            } else {
                report.withAutoFlag(false);
            }
        } else {
            shown = true;
            Logger.debug("广告首次曝光:" + bean.getAdSpaceId() + "\n" + "位置:" + bean.getPosition());
            report = new TkReport(bean, 10, 0, loadErrCode).withCacheType(cacheType).withExtra(bean.getReportInfo());
            if (isAuto && bean.shouldReport()) {
                report.withAutoFlag(true);
            } else {
                report.withAutoFlag(false);
            }
        }

        report.report();
    }

    @Override
    public void onComClick(Point point, int extendType) {

    }

    @Override
    public boolean openDeepLink() {
        return false;
    }

    @Override
    public boolean openInstalledApk() {
        return false;
    }

    @Override
    public boolean isPreCache() {
        return false;
    }

    @Override
    public void onVideoChanged(int code, int position, int extra) {

    }

    @Override
    public void onVideoChanged(View view, int code, int position, int extra) {

    }

    @Override
    public void updateVideoProgress(int progress) {

    }
}
