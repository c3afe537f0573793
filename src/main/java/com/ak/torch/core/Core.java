package com.ak.torch.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ak.download.DbHelper;
import com.ak.base.context.ContextHolder;
import com.ak.base.log.Logger;
import com.ak.base.log.SdkTag;
import com.ak.base.utils.Cleaner;
import com.ak.base.utils.Initializer;
import com.ak.base.utils.Utils;
import com.ak.torch.base.settings.ReportCodes;
import com.ak.torch.base.module.ModuleLoader;
import com.ak.torch.base.notify.NotificationConstants;
import com.ak.torch.common.bridge.ActivityBridge;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.bridge.BridgeDispatcher;
import com.ak.torch.core.leave.LeaveAppManager;
import com.ak.torch.core.track.TaskBridge;
import com.ak.torch.core.track.sender.ReportFlusher;
import com.ak.torch.core.loader.splash.SplashLoader;
import com.ak.torch.core.preload.Warmup;
import com.ak.torch.core.service.ServiceRegistry;
import com.ak.torch.core.task.TaskInitializer;
import com.ak.torch.core.task.TaskRunner;
import com.ak.torch.core.task.TaskScheduler;
import com.ak.torch.core.task.config.AdConfig;
import com.ak.torch.shell.leave.LeaveAppListener;

public class Core implements SdkTag {

    private static Core instance;
    private boolean initialized = false;


    private Core() {

    }

    /**
     * 创建视频播放器，仅支持 Android 4.0 及以上版本
     */
    public static BridgeObject createVideoPlayer(Activity activity, String key, boolean landscape) {
        if (Build.VERSION.SDK_INT > 13) {
            return (BridgeObject) BridgeDispatcher.get().invoke(103004, activity, key, landscape);
        }
        Logger.log("视频广告播放器仅支持 Android 4.0 及以上版本");
        return null;
    }

    /**
     * 调用 Torch Sdk 内部一些方法
     *
     * @param extras 参数
     * @return Object 返回值
     */
    public static Object invokeService(Object... extras) {
        return BridgeDispatcher.get().invoke(103002, extras);
    }

    /**
     * 设置监听开发者离开应用监听
     *
     * @param listener 监听结果
     */
    public static void setLeaveAppListener(LeaveAppListener listener) {
        if (null != listener) {
            LeaveAppManager.get().setListener(listener);
        } else {
            LeaveAppManager.get().setListener(null);
        }
    }


    /**
     * 设置渠道号
     *
     * @param channel 渠道号
     */
    public static void setChannel(String channel) {
        ReportCodes.channel = channel;
    }


    public static boolean hasPackage(String packageName, String adspaceId) {
        return (boolean) BridgeDispatcher.get().invoke(103005, packageName, adspaceId);
    }

    public static boolean handleDeepLink(String fileProvider, String deepLink, String pkgName, String apkPath) {
        return (boolean) BridgeDispatcher.get().invoke(103006, fileProvider, deepLink, pkgName, apkPath);
    }

    /**
     * 获取 SDK instance对象
     */
    public static Core getInstance() {
        if (null == instance) {
            synchronized (Core.class) {
                if (null == instance) {
                    instance = new Core();
                }
            }
        }
        return instance;
    }

    public static Object invokeLegacy(Object... objects) {
        return TaskBridge.dispatch(objects);
    }

    public static ActivityBridge getActivityBridge() {
        return (ActivityBridge) BridgeDispatcher.get().invoke(103003);
    }

    @Override
    public final String getTag() {
        try {
            String appKey = ReportCodes.getAppKey();
            if (TextUtils.isEmpty(appKey)) {
                return "";
            }
            return "\"TORCH\"" + "_[" + appKey + ".30743" + "]";
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * 初始化广告
     *
     * @param devContext APPContext
     */
    public final void initSdk(Context devContext) {
        TaskRunner.start();
        ContextHolder.init(devContext);
        Logger.init(this);

        if (ReportCodes.debugMode) {
            StringBuilder sb = new StringBuilder();
            sb.append(" \n")
                    .append("-------------------SDK Runtime inspection start-------------------")
                    .append("\n");
            if (devContext == null) {
                sb.append("[devContext] null").append("\n");
            } else {
                sb.append("[devContext]").append(devContext).append("\n");
                sb.append("[package Name]").append(devContext.getPackageName()).append("\n");
                Context context = devContext.getApplicationContext();
                if (context == null) {
                    sb.append("[appContext] null").append("\n");
                } else {
                    sb.append("[appContext]").append(context).append("\n")
                            .append("[private file dir]").append(context.getFilesDir()).append("\n");
                }
                String authoritiesStr = Utils.buildAuthority("com.ak.torch.shell.provider.TorchProvider", ".torchadsdkprovider");
                sb.append("[TorchProvider Authorities]").append(authoritiesStr).append("\n");
                sb.append("[TorchActivity is reg]").append(
                        ManifestChecker.isActivityRegistered("com.ak.torch.shell.landingpage.TorchActivity"))
                        .append("\n");
            }
            sb.append("-------------------SDK Runtime inspection end-------------------").append("\n");
            Logger.log(sb.toString());
        }

        ModuleLoader.prepare();
        ModuleLoader.load();
        boolean debug = false;
        try {
            debug = Utils.isAvailable("com.ak.debug.tools");
        } catch (Throwable ignored) {
        }

        Logger.setEnabled(debug || ReportCodes.debugMode);
        Logger.debug("isDebugModel:" + ReportCodes.debugMode + "," +
                "isTestAd:" + ReportCodes.testAd + "," +
                "hasDebugTools:" + debug);

        String databaseName = "AKTorchDownload.db";
        DbHelper.open(databaseName, "AKTorchDownload");
        NotificationConstants.register("torch");

        // 以下初始化只在首次调用时执行
        boolean firststart = false;
        if (!initialized) {
            initialized = true;
            firststart = true;
        }
        if (firststart) {
            ReportCodes.getAppKey();
            ReportCodes.init();
            Initializer.init();
            Initializer.init("network");
            AdConfig.init();
            Cleaner.clean();
            TaskScheduler.start();
            TaskInitializer.init();
            ServiceRegistry.init();

            BridgeDispatcher.get().invoke(103001);

            ReportFlusher.flush();
            SplashLoader.load();
            Warmup.run();
        }

        Logger.debug("initSDK");
    }
}
