/*
 * Stands in for the CSJ (Pangle) ad SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd): a plain ad
 * made from its slot. Every other ad (the first included) downloads an app. Once its views are
 * registered, the show is reported when the container is attached, a click on a registered view is
 * reported, and a click on a download ad runs the download callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.core.EmptyView;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd implements TTNativeAd {
    private final AdSlot slot;
    private final int index;
    private TTAppDownloadListener downloadListener;

    TTFeedAd(AdSlot slot, int index) {
        this.slot = slot;
        this.index = index;
    }

    public String getTitle() {
        return "精选好书推荐 " + (index + 1);
    }

    public String getDescription() {
        return "广告位" + slot.getCodeId() + "的第" + (index + 1) + "条信息流广告";
    }

    public String getButtonText() {
        return getInteractionType() == 4 ? "立即下载" : "查看详情";
    }

    public String getSource() {
        return "穿山甲";
    }

    /** 4 downloads an app, 3 opens a page. */
    public int getInteractionType() {
        return index % 2 == 0 ? 4 : 3;
    }

    /** 3: one large image. */
    public int getImageMode() {
        return 3;
    }

    public List<TTImage> getImageList() {
        List<TTImage> images = new ArrayList<>();
        images.add(new TTImage(slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight(),
                TTAdNative.imageUrl("csj_" + slot.getCodeId() + "_" + index, slot.getImgAcceptedWidth(), slot.getImgAcceptedHeight())));
        return images;
    }

    public TTImage getIcon() {
        return new TTImage(64, 64, TTAdNative.imageUrl("csj_icon_" + slot.getCodeId(), 64, 64));
    }

    /** Only video ads have a view of their own; these have none. */
    public View getAdView() {
        return null;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        container.addView(new EmptyView(container.getContext(), () -> listener.onAdShow(this)), 0, 0);
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                listener.onAdClicked(v, this);
                download();
            });
        }
        for (View view : creativeViews) {
            view.setOnClickListener(v -> {
                listener.onAdCreativeClick(v, this);
                download();
            });
        }
    }

    private void download() {
        if (getInteractionType() != 4 || downloadListener == null) {
            return;
        }
        String fileName = "csj_" + slot.getCodeId() + "_" + index + ".apk";
        long total = 1024 * 1024;
        downloadListener.onDownloadActive(total, total / 2, fileName, getTitle());
        downloadListener.onDownloadFinished(total, fileName, getTitle());
    }
}
