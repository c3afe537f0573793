/*
 * Singleton bridge that turns numeric method codes into ad-request work. That work covers parsing
 * an ad bean from JSON, building and starting a native request, building a splash view loader, and
 * building and starting a split splash loader. It also covers registering an ad space, wrapping a
 * bean as a native splash ad, and initialising a platform SDK. Within each code, the platform
 * number from AdInfo picks the adapter class. Arguments arrive as an untyped array that each
 * branch casts by position, so a caller must keep the exact order and types shown for that code.
 */
package com.ak.torch.bridge;

import android.app.Activity;
import android.content.Context;

import com.ak.base.log.Logger;
import com.ak.torch.base.bean.AdBean;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.listener.TorchAdViewLoaderListener;
import com.ak.torch.base.module.ModuleLoader;
import com.ak.torch.common.bridge.BridgeObject;
import com.ak.torch.core.ad.TorchNativeSplashAd;
import com.ak.torch.core.loader.view.splash.SplashViewConfig;
import com.ak.torch.core.request.AdLoader;
import com.ak.torch.core.request.NativeAdLoader;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.plak.adapter.ad.AkNativeSplashAd;
import com.ak.torch.plak.adapter.req.AkNativeRequestAdapter;
import com.ak.torch.plak.splash.loader.OnlineSplashLoader;
import com.ak.torch.plak.splash.loader.SplashViewLoader;
import com.ak.torch.plak.adapter.space.AdSpaceManager;
import com.ak.torch.plak.bean.AkAdBean;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.req.CSJNativeRequestAdapter;
import com.ak.torch.plcsjsdk.adapter.req.CSJRenderSplashRequestAdapter;
import com.ak.torch.plgdtapi.adapter.req.GdtApiNativeRequestAdapter;
import com.ak.torch.plgdtapi.adapter.req.GdtApiSplashLoader;
import com.ak.torch.plgdtapi.adapter.req.GdtApiSplashViewLoader;
import com.ak.torch.plgdtapi.bean.GdtApiAdBean;
import com.ak.torch.plgdtsdk.adapter.req.GdtSdkNativeRequestAdapter;
import com.ak.torch.plgdtsdk.adapter.req.GdtSdkSplashRequestAdapter;
import com.ak.torch.plinmobiapi.adapter.req.InmobiApiNativeRequestAdapter;
import com.ak.torch.plinmobiapi.adapter.req.InmobiApiSplashLoader;
import com.ak.torch.plinmobiapi.adapter.req.InmobiApiSplashViewLoader;
import com.ak.torch.plinmobiapi.bean.InmobiApiAdBean;
import com.ak.torch.plopposdk.OppoConfig;
import com.ak.torch.plopposdk.adapter.req.OppoNativeRequestAdapter;
import com.ak.torch.plopposdk.adapter.req.OppoSplashRequestAdapter;
import com.ak.torch.plvivosdk.VivoConfig;
import com.ak.torch.plvivosdk.adapter.req.VivoNativeRequestAdapter;
import com.ak.torch.plvivosdk.adapter.req.VivoSplashRequestAdapter;
import com.ak.torch.plxiaomisdk.MiConfig;
import com.ak.torch.plxiaomisdk.adapter.req.MiSplashRequestAdapter;
import com.ak.torch.shell.base.TorchAdSpace;

import org.json.JSONObject;

/**
 * 广告请求方法桥接
 */
public class AdRequestBridge implements BridgeObject {
    /**
     * volatile makes double-checked locking work, so no thread sees a partly built instance.
     */
    private static volatile AdRequestBridge instance;

    private AdRequestBridge() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from creating two
     * instances.
     */
    public static AdRequestBridge getInstance() {
        if (instance == null) {
            synchronized (AdRequestBridge.class) {
                if (instance == null)
                    instance = new AdRequestBridge();
            }
        }
        return instance;
    }

    @Override
    public Object invoke(int method, Object... args) {
        switch (method) {
            // The Integer argument is unboxed to int, so a null type argument throws
            // NullPointerException here.
            case 102007:
                return createAdapter(((Integer) args[0]), ((JSONObject) args[1]));
            case 102008:
                Context context = (Context) args[0];
                AdInfo adInfo = (AdInfo) args[1];
                String adspaceid = (String) args[2];
                RequestConfig requestConfig = (RequestConfig) args[3];

                NativeAdLoader adLoader = null;
                // Only platforms 1, 2, 3, 4, 6, 7 and 9 get a native adapter; any other value
                // falls through with adLoader null.
                switch (adInfo.getPlatform()) {
                    case 1:
                        adLoader = new AkNativeRequestAdapter(adInfo,adspaceid,requestConfig);
                        break;
                    case 2:
                        adLoader = new GdtApiNativeRequestAdapter(adInfo,adspaceid,requestConfig);
                        break;
                    case 3:
                        adLoader = new InmobiApiNativeRequestAdapter(adInfo,adspaceid,requestConfig);
                        break;
                    case 4:
                        adLoader = new OppoNativeRequestAdapter(adInfo,adspaceid,requestConfig);
                        break;
                    case 6:
                        adLoader = new GdtSdkNativeRequestAdapter(adInfo,adspaceid,requestConfig);
                        break;
                    case 7:
                        // The platform 7 adapter is the only one that takes the Context. The
                        // platform 9 adapter is the only one built without the ad space id.
                        adLoader = new VivoNativeRequestAdapter(context,adInfo,adspaceid,requestConfig);
                        break;
                    case 9:
                        adLoader = new CSJNativeRequestAdapter(adInfo,requestConfig);
                        break;
                }

                // An unsupported platform is reported through the config's failure callback with
                // code 1104002, not by an exception. This code always returns null, because it
                // breaks to the final return.
                if (adLoader != null)
                    adLoader.request();
                else
                    requestConfig.onFailure(adInfo.getPlatform(), false, 1104002, "not support the ad type.");
                break;
            // Unlike codes 102008 and 102010, this code builds the splash loader and returns it
            // without starting any request, so starting it is left to the caller.
            case 102009:
                AdInfo mAdInfo = (AdInfo) args[0];
                Activity mActivity = (Activity) args[1];
                String mAppId = (String) args[2];
                String mMdId = (String) args[3];
                RequestConfig mConfig = (RequestConfig) args[4];
                TorchAdViewLoaderListener mViewListener = (TorchAdViewLoaderListener) args[5];
                // Casting Object to boolean unboxes it, so a null here throws
                // NullPointerException.
                boolean autoDestroy = (boolean) args[6];
                SplashViewConfig splashViewConfig = (SplashViewConfig) args[7];

                Object mBaseLoader = null;
                switch (mAdInfo.getPlatform()) {
                    case 1:
                        // Only the platform 1 loader receives splashViewConfig, and only platforms
                        // 1, 2 and 3 receive autoDestroy.
                        mBaseLoader = new SplashViewLoader(mAdInfo, mActivity, mAppId, mMdId, mConfig, mViewListener, autoDestroy, splashViewConfig);
                        break;
                    case 2:
                        mBaseLoader = new GdtApiSplashViewLoader(mAdInfo, mActivity, mAppId, mMdId, mConfig, mViewListener, autoDestroy);
                        break;
                    case 3:
                        mBaseLoader = new InmobiApiSplashViewLoader(mAdInfo, mActivity, mAppId, mMdId, mConfig, mViewListener, autoDestroy);
                        break;
                    case 4:
                        mBaseLoader = new OppoSplashRequestAdapter(mAdInfo, mActivity, mAppId, mMdId, mConfig, mViewListener);
                        break;
                    case 5:
                        mBaseLoader = new MiSplashRequestAdapter(mAdInfo, mActivity, mConfig, mViewListener);
                        break;
                    case 6:
                        mBaseLoader = new GdtSdkSplashRequestAdapter(mAdInfo, mActivity, mConfig, mViewListener);
                        break;
                    case 7:
                        mBaseLoader = new VivoSplashRequestAdapter(mAdInfo, mActivity, mAppId, mMdId, mConfig, mViewListener);
                        break;
                    case 9:
                        mBaseLoader = new CSJRenderSplashRequestAdapter(mAdInfo,mActivity,mConfig,mViewListener);
                        break;
                }
                // For an unmatched platform this returns null without calling any failure
                // callback.
                return mBaseLoader;
            // Split splash loaders are started here and also returned, so the caller gets a loader
            // that is already requesting.
            case 102010:
                AdInfo splitAdInfo = (AdInfo) args[0];
                int amountCount = (int) args[1];
                String appId = (String) args[2];
                RequestConfig adConfig = (RequestConfig) args[3];

                AdLoader loader = null;
                switch (splitAdInfo.getPlatform()) {
                    case 1:
                        loader = new OnlineSplashLoader(splitAdInfo, appId, amountCount, adConfig);
                        break;
                    case 2:
                        // Platforms 2 and 3 build a loader only when amountCount is not 1. For
                        // example, platform 2 with amountCount 1 leaves loader null and triggers
                        // failure 1104002, while platform 1 accepts any count.
                        if (amountCount != 1)
                            loader = new GdtApiSplashLoader(splitAdInfo, appId, adConfig);
                        break;
                    case 3:
                        if (amountCount != 1)
                            loader = new InmobiApiSplashLoader(splitAdInfo, appId, adConfig);
                        break;
                }

                if (loader != null)
                    loader.request();
                else
                    adConfig.onFailure(splitAdInfo.getPlatform(), false, 1104002, "not support the ad type.");
                // The result is either a started loader or null after the failure callback has
                // run.
                return loader;
            case 102011:
                AdSpaceManager.getInstance().setAdSpace(((TorchAdSpace) args[0]), ((boolean) args[1]));
                break;
            case 102014:
                int platform = (int) args[0];
                AdBean _bean = (AdBean) args[1];
                // A new wrapper pair is built on every call; nothing is cached.
                return new TorchNativeSplashAd(new AkNativeSplashAd(_bean, platform, (byte) 0));
            case 102013:
                /****子sdk的初始化****/
                //args[0]为platform, args[1]为appId
                int mPlatform = (int) args[0];
                String mSdkAppId = (String) args[1];
                // Each SDK init runs only when ModuleLoader reports that module as loaded, so an
                // absent module is skipped silently. Unlisted platforms do nothing. Every path
                // returns null.
                switch (mPlatform) {
                    case 5:
                        if (ModuleLoader.isMiMoLoaded()){
                            MiConfig.init(mSdkAppId);
                        }
                        break;
                    case 4:
                        if (ModuleLoader.isOppoLoaded()){
                            // Platform 4 is the only init given a second argument, and that
                            // argument is null.
                            OppoConfig.init(mSdkAppId,null);
                        }
                        break;
                    case 7:
                        if (ModuleLoader.isVivoLoaded()){
                            VivoConfig.init(mSdkAppId);
                        }
                        break;
                    case 9:
                        if (ModuleLoader.isToutiaoLoaded()){
                            CSJConfig.init(mSdkAppId);
                        }
                        break;
                }
                break;
        }
        return null;
    }

    /**
     * 创建指定广告类型广告的Adapter对象
     *
     * @param adType   广告类型
     * @param jsonData json数据
     * @return 广告对象
     */
    private static AdBean createAdapter(int adType, JSONObject jsonData) {
        // Types 1, 2 and 3 each check their module first and catch Throwable, so a missing module
        // or a parse failure logs and returns null. Any other type returns null with no log.
        AdBean adBean = null;
        switch (adType) {
            case 1:
                try {
                    if (ModuleLoader.isSplashLoaded()) {
                        adBean = new AkAdBean(jsonData);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
                break;
            case 2:
                try {
                    if (ModuleLoader.isGdtApiLoaded()) {
                        adBean = new GdtApiAdBean(jsonData);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
                break;
            case 3:
                try {
                    if (ModuleLoader.isInmobiLoaded()) {
                        adBean = new InmobiApiAdBean(jsonData);
                    }
                } catch (Throwable e) {
                    Logger.error(e);
                }
                break;
        }
        return adBean;
    }

}
