/*
 * Loads feed ads from the SDK and turns each one into a TorchNativeAd. request() checks
 * initialization and the configured code id, then asks the SDK for feed ads with a 640 by 320
 * accepted image size. The SDK answers through onFeedAdLoad or onError. onFeedAdLoad copies each
 * ad's text, images or video view, and interaction kind into an AdContent and a TkBean, wraps them
 * in a CSJNativeAdapterImpl, and hands the list to the RequestConfig callback.
 */
package com.ak.torch.plcsjsdk.adapter.req;

import android.text.TextUtils;
import android.view.View;

import com.ak.base.context.ContextHolder;
import com.ak.base.utils.JsonUtils;
import com.ak.base.utils.TimeUtils;
import com.ak.torch.base.bean.AdContent;
import com.ak.torch.base.bean.AdInfo;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.ad.TorchNativeAd;
import com.ak.torch.core.request.RequestAdapter;
import com.ak.torch.core.request.RequestConfig;
import com.ak.torch.core.util.UuidUtils;
import com.ak.torch.plcsjsdk.CSJConfig;
import com.ak.torch.plcsjsdk.adapter.act.CSJNativeAdapterImpl;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CSJNativeRequestAdapter implements RequestAdapter, TTAdNative.FeedAdListener {
    private TTAdNative adNative;
    private AdInfo adRequest;
    private RequestConfig<List<TorchNativeAd>> callback;

    public CSJNativeRequestAdapter(AdInfo request, RequestConfig<List<TorchNativeAd>> callback) {
        this.adRequest = request;
        this.callback = callback;
    }

    @Override
    public void onError(int code, String message) {
        if (callback != null) {
            // Every failure, whether from the SDK or from this class, is reported with 9 and true
            // ahead of the code and message.
            callback.onFailure(9, true, code, message);
        }
    }

    @Override
    public void onFeedAdLoad(List<TTFeedAd> list) {
        // A null or empty list goes through onError, so the callback sees 9 as the code.
        if (list == null || list.isEmpty()) {
            onError(9, "穿山甲 无广告");
            return;
        }
        List<TorchNativeAd> nativeAdList = new ArrayList<>();
        for (TTFeedAd ad : list) {
            AdContent info = new AdContent();
            info.setButtonText(ad.getButtonText());
            List<TTImage> imageList = ad.getImageList();
            JSONArray imgJsonArray = null;
            View videoView = null;
            // Modes 2 and 3 take the first valid image with its size. Mode 4 builds a JSON array
            // of image urls. Mode 5 keeps the SDK's ad view. Any other mode adds no image data.
            switch (ad.getImageMode()) {
                case 2:
                case 3:
                    if (imageList != null && imageList.size() > 0) {
                        TTImage image = imageList.get(0);
                        if (image != null && image.isValid()) {
                            info.setImageUrl(image.getImageUrl());
                            info.setImageWidth(image.getWidth());
                            info.setImageHeight(image.getHeight());
                        }
                    }
                    break;
                case 4:
                    // Needs at least three entries; with exactly two, no images are set. Null or
                    // invalid entries are skipped, so for example [a, invalid, c] yields an array
                    // of two url objects.
                    if (imageList != null && imageList.size() > 2) {
                        TTImage image0 = imageList.get(0);
                        TTImage image1 = imageList.get(1);
                        TTImage image2 = imageList.get(2);

                        imgJsonArray = new JSONArray();
                        if (image0 != null && image0.isValid()) {
                            JSONObject obj = new JSONObject();
                            JsonUtils.put(obj, "url", image0.getImageUrl());
                            imgJsonArray.put(obj);
                        }

                        if (image1 != null && image1.isValid()) {
                            JSONObject obj = new JSONObject();
                            JsonUtils.put(obj, "url", image1.getImageUrl());
                            imgJsonArray.put(obj);
                        }

                        if (image2 != null && image2.isValid()) {
                            JSONObject obj = new JSONObject();
                            JsonUtils.put(obj, "url", image2.getImageUrl());
                            imgJsonArray.put(obj);
                        }
                        info.setImages(imgJsonArray);
                    }
                    break;
                case 5:
                    videoView = ad.getAdView();
                    info.setVideoTip("CSJ视频请使用TorchNativeAd的getNativeAdVideoView接口获取视频播放View");
                    break;
            }
            info.setDescription(ad.getDescription());
            info.setSource("穿山甲");
            info.setPlcType(9);
            info.setTitle(ad.getTitle());
            info.setLogoUrl("http://img.example/d/csj_logo.png");
            // The icon url is set only when the icon is present and valid.
            if (ad.getIcon() != null && ad.getIcon().isValid()) {
                info.setIconUrl(ad.getIcon().getImageUrl());
            }

            int interactionType = ad.getInteractionType();
            int interactionMode;
            // Maps the SDK interaction type as follows: 0 becomes -1, 2 and 3 become 2, 4 becomes
            // 1, and anything else becomes 0. The result feeds both the uuid and the bean's
            // interaction type.
            switch (interactionType) {
                case 0:
                    interactionMode = -1;
                    break;
                case 2:
                case 3:
                    interactionMode = 2;
                    break;
                case 4:
                    interactionMode = 1;
                    break;
                default:
                    interactionMode = 0;
            }

            // The uuid is generated from the place id, the content key with the current time
            // appended, and interactionMode. The same content loaded at another time therefore
            // gets a different seed.
            String uuid = UuidUtils.generate(adRequest.getPlaceId(), info.getContentKey() + TimeUtils.now(), interactionMode);

            // A fresh bean is built for each ad, so ads in one batch do not share uuid, content or
            // video view.
            TkBean tkBean = TkBean.from(adRequest);
            tkBean.setPlcKey(adRequest.getPlatformConfig().getPlcKey());
            tkBean.setPlcId(adRequest.getPlatformConfig().getPlcId());
            // Set only when mode 5 produced a non-null view.
            if (videoView != null) {
                tkBean.setVideoView(videoView);
            }
            tkBean.setUuid(uuid).setAdContent(info).setLoadType(adRequest.getLoadType()).setInteractionType(interactionMode);

            // Cache type 0. The adapter attaches itself as this ad's download listener in its
            // constructor.
            nativeAdList.add(new TorchNativeAd(new CSJNativeAdapterImpl(tkBean, 0, ad)));
        }
        if (nativeAdList.size() > 0) {
            callback.onSuccess(new RequestConfig.Result(this, 9, true, nativeAdList));
        } else {
            callback.onFailure(9, true, 0, "穿山甲 无广告");
        }
    }

    @Override
    public void request() {
        // An uninitialized SDK starts init and fails this request at once. A later request()
        // proceeds once InitTask has set the flag.
        if (!CSJConfig.initialized.get()) {
            CSJConfig.init(adRequest.getPlatformConfig().getAppId());
            onError(11090000, "SDK 未初始化");
            return;
        }

        adNative = TTAdSdk.getAdManager().createAdNative(ContextHolder.getContext());
        String codeId = adRequest.getPlatformConfig().getCodeId();
        // Checked after the native loader is created, so an empty code id still creates one but
        // loads nothing.
        if (TextUtils.isEmpty(codeId)) {
            onError(11090000, "配置请求的广告位为空");
            return;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(adRequest.getAdCount(3))
                .build();
        adNative.loadFeedAd(adSlot, this);
    }
}
