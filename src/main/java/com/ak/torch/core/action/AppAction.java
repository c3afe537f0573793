package com.ak.torch.core.action;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;

import com.ak.download.AppInfoRegistry;
import com.ak.download.AppInstallChecker;
import com.ak.download.model.AppInfo;
import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.base.utils.Utils;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AppBean;
import com.ak.torch.base.util.IntentLauncher;
import com.ak.torch.common.base.ActionCallBack;
import com.ak.torch.core.leave.LeaveAppManager;
import com.ak.torch.core.track.TkReport;
import com.ak.torch.core.install.InstallChecker;

import org.json.JSONException;
import org.json.JSONObject;

public class AppAction extends BaseAction {
    private AdBean adBean;

    public AppAction(AdBean baseAdBean, int cacheType) {
        super(baseAdBean.getTkBean(), cacheType);
        adBean = baseAdBean;
    }

    protected static void postCallback(int actionType, JSONObject info, ActionCallBack callBack) {
        ContextHolder.post(new CallbackRunnable(callBack, actionType, info));
    }

    private boolean launchInstalledApp() {
        String packageName = adBean.getInfo().getAppBean().packageName;

        if (Utils.canLaunch(packageName)) {
            if (InstallChecker.isInstalled(adBean.getInfo().getContext())) {
                Logger.debug("App激活:" + adBean.getSpec().getAppName() + "\n" + "位置:" + adBean.getSpec().getPosition());
                new TkReport(adBean.getTkBean(), 61, 0, 0).withExtra(adBean.getSpec().getPayload()).report();
                adBean.getInfo().markOpened();
                InstallChecker.markLaunched(adBean.getInfo().getContext());
            } else {
                new TkReport(adBean.getTkBean(), 65, 0, 0).withExtra(adBean.getSpec().getPayload()).report();
                adBean.getInfo().markFailed();
            }
            LeaveAppManager.get().resetPending();
            return true;
        }
        if (Utils.isBlocked(packageName)) {
            ContextHolder.showMessage("应用已被禁止启动");
        }
        return false;
    }

    protected void handleAction(Activity activity, int flag, ActionCallBack callBack) {
        JSONObject info;
        if ((flag != 0)) {
            int mode = adBean.getInfo().getMode();
            // flag 按位判断
            if ((mode == 0 && (flag & 1) == 1) || (mode == 2 && (flag >> 2 & 1) == 1)) {
                info = adBean.getInfo().getAppBean().json;
                postCallback(getActionType(), info, callBack);
                return;
            }

            if (mode == 1 && (flag >> 1 & 1) == 1) {
                String packageName = adBean.getInfo().getAppBean().packageName;
                String appKey = adBean.getInfo().getAppKey();

                int installStatus = AppInstallChecker.getInstallStatus(appKey, packageName);
                if (installStatus == AppInstallChecker.INSTALLED) {
                    AppInfo appInfo = AppInfoRegistry.instance().getInfo(appKey);
                    String version = packageName;
                    if (appInfo != null && !TextUtils.isEmpty(appInfo.getVersionName())) {
                        version = appInfo.getVersionName();
                    }
                    int versionInt = Utils.getVersionCode(version);

                    int fileVer = adBean.getInfo().getAppBean().minVersion;
                    if (versionInt >= fileVer) {
                        if ((flag >> 4 & 1) == 1) {
                            info = adBean.getInfo().getAppBean().json;
                            try {
                                info = new JSONObject(info.toString());
                                info.put("installed", true);
                            } catch (JSONException e) {
                                Logger.error(e);
                            }
                            postCallback(getActionType(), info, callBack);
                            return;
                        } else {
                            launchInstalledApp();
                            return;
                        }
                    }
                }
                JSONObject jsonObject = adBean.getInfo().getAppBean().json;
                postCallback(getActionType(), jsonObject, callBack);

                return;
            }
        }
        openTarget(activity);
    }

    protected final void sendReport(TkReport report) {
        if (adBean.getInfo().getDeepLink().type == 1) {
            report.begin();
            IntentLauncher.dialPhone(adBean.getInfo().getDeepLink().url);
        }
        report.report();
    }

    @Override
    public int getAPPStatus() {
        if (getActionType() == 2) {
            if (adBean == null) {
                return -1;
            }

            AppBean appBean = adBean.getInfo().getAppBean();
            if (appBean == null) {
                return -1;
            }
            String appLink = appBean.url;
            String packageName = appBean.packageName;
            String appKey = adBean.getInfo().getAppKey();

            if (TextUtils.isEmpty(appLink) || TextUtils.isEmpty(packageName)) {
                return -1;
            }
            return AppInstallChecker.getInstallStatus(appKey, packageName);
        }
        return -1;
    }


    @Override
    public AdBean getAdBean() {
        return adBean;
    }

    @Override
    public String getComponentName() {
        return adBean.getInfo().getComponentName();
    }

    @Override
    public boolean hasComponent() {
        return adBean.getInfo().hasComponent();
    }

    @Override
    public boolean openInstalledApk() {
        return launchInstalledApp();
    }

    @Override
    public boolean isPreCache() {
        return false;
    }


    @Override
    public void onComClick(Point point, int flag) {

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
