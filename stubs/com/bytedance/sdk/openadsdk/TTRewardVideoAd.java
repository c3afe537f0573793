/*
 * Stands in for the CSJ (Pangle) ad SDK's reward video (com.bytedance.sdk.openadsdk.TTRewardVideoAd):
 * showing it plays a plain "video" to its end on the main thread: show, complete, reward, then
 * (as a step of its own) close.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verified, int amount, String name);
    }

    TTRewardVideoAd(Context context, AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** 4 downloads an app. */
    public int getInteractionType() {
        return 4;
    }

    public void showRewardVideoAd(Activity activity) {
        final RewardAdInteractionListener l = listener;
        if (l == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(l::onAdShow);
        handler.post(() -> {
            l.onVideoComplete();
            l.onRewardVerify(true, 1, "广告位" + slot.getCodeId() + "奖励");
            handler.post(l::onAdClose); // the viewer closes it after it ended
        });
    }
}
