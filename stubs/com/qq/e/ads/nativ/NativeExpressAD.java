/*
 * Stands in for the GDT ad SDK's express (template) ad loader (com.qq.e.ads.nativ.NativeExpressAD):
 * each load answers on the main thread with plain one-image ads built from the pos id and the
 * count asked for; an empty pos id gets no fill.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {
    private final Context context;
    private final ADSize size;
    private final String appId;
    private final String posId;
    private final NativeExpressADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoOption videoOption;
    private int loaded;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.context = context;
        this.size = size;
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public interface NativeExpressADListener {
        void onADClicked(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADLoaded(List<NativeExpressADView> views);

        void onADOpenOverlay(NativeExpressADView view);

        void onNoAD(AdError error);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);
    }

    public void setVideoOption(VideoOption option) {
        this.videoOption = option;
    }

    /**
     * Unlike the real SDK, which requests ads over the network, this stub builds max(1, count) ads
     * on the main thread, so a count of 0 still gives one ad; only a null or empty pos id gets
     * onNoAD.
     */
    public void loadAD(final int count) {
        handler.post(() -> {
            if (posId == null || posId.isEmpty()) {
                listener.onNoAD(new AdError(5004, "没有广告"));
                return;
            }
            List<NativeExpressADView> views = new ArrayList<>();
            for (int i = 0; i < Math.max(1, count); i++) {
                views.add(new NativeExpressADView(context, data(++loaded), listener));
            }
            listener.onADLoaded(views);
        });
    }

    private AdData data(final int number) {
        return new AdData() {
            @Override
            public String getTitle() {
                return "好书速递 " + number;
            }

            @Override
            public String getDesc() {
                return "广告位" + posId + "的第" + number + "条模板广告";
            }

            @Override
            public int getAdPatternType() {
                return 4;
            }

            @Override
            public <T> T getProperty(Class<T> type) {
                return null;
            }
        };
    }
}
