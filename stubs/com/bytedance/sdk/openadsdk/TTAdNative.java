/*
 * Stands in for the CSJ (Pangle) ad SDK's ad loader (com.bytedance.sdk.openadsdk.TTAdNative): each
 * load answers on the main thread with plain ads built from the AdSlot (its code id, image size and
 * count); a slot without a code id gets no fill. Images are served by the backend stand-in.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private final Context context;
    private final TTAdConfig config;
    private final Handler handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context, TTAdConfig config) {
        this.context = context;
        this.config = config;
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    /** The url of a plain image of the given size, from the backend stand-in. */
    static String imageUrl(String name, int width, int height) {
        return System.getProperty("fishreader.backend", "") + "/ad/img/" + name + ".png?w=" + width + "&h=" + height;
    }

    private static boolean noFill(AdSlot slot) {
        return slot == null || slot.getCodeId() == null || slot.getCodeId().isEmpty();
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        handler.post(() -> {
            if (noFill(slot)) {
                listener.onError(40004, "广告位为空");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, slot.getAdCount()); i++) {
                ads.add(new TTFeedAd(slot, i));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(() -> {
            if (noFill(slot)) {
                listener.onError(40004, "广告位为空");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(() -> {
            if (noFill(slot)) {
                listener.onError(40004, "广告位为空");
                return;
            }
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(context, slot));
            listener.onRewardVideoCached();
        });
    }
}
