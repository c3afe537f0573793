/*
 * Holds one native ad from either the Torch SDK or the TT feed SDK in one common form: bitmap,
 * title, description, extra text, button text and ad space id. Each fill method copies that SDK's
 * fields and downloads an image through Glide's blocking get(). The fill methods must therefore
 * run off the main thread, since Glide refuses a blocking get() there. showAd and clickAd check
 * which SDK object is set and forward to it, and release drops the bitmap and both SDK references.
 */
package com.ll.fishreader.pangolin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.core.ad.TorchNativeAd;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.ll.fishreader.App;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReaderFeedNativeAd {
    private static final boolean DEBUG = false;

    private Bitmap image = null;
    private String title;
    private String desc;
    private String extraText;
    private String buttonText;

    /**
     * Set only by fillFromTorch; showAd checks it first, so it wins if both fill methods were
     * called on one object.
     */
    private TorchNativeAd torchAd;
    /**
     * Set only by fillFromFeed.
     */
    private TTFeedAd feedAd;
    private String adSpaceId;

    public ReaderFeedNativeAd fillFromTorch(TorchNativeAd torchNativeAd)
            throws InterruptedException, ExecutionException {
        torchAd = torchNativeAd;

        JSONObject torchAdContent = torchAd.getContent();
        // optString returns an empty string for a missing key, which sends control to the "imgs"
        // fallback.
        String contentImg = torchAdContent.optString("contentimg");
        if (!TextUtils.isEmpty(contentImg)) {
            // Blocks until the bitmap is decoded at 296 x 166.5 dp; a failure here propagates as
            // InterruptedException or ExecutionException, unlike the fallback branch.
            image = Glide.with(App.getInstance()).load(contentImg).asBitmap()
                    .into(DensityUtils.dp2px(296.0F), DensityUtils.dp2px(166.5F))
                    .get();
        } else {
            try {
                // A missing "imgs" array or first entry makes the chain throw, which the catch
                // absorbs, leaving image null.
                JSONArray imgs = torchAdContent.optJSONArray("imgs");
                String url = imgs.optJSONObject(0).optString("url");
                if (!TextUtils.isEmpty(url)) {
                    image = Glide.with(App.getInstance()).load(url).asBitmap()
                            .into(DensityUtils.dp2px(296.0F), DensityUtils.dp2px(166.5F))
                            .get();
                }
            } catch (Exception e) {
                // no usable image; keep the ad without one
            }
        }

        // Defaults of "" keep the Torch text fields non-null even when the content lacks them.
        title = torchAdContent.optString("title", "");
        desc = torchAdContent.optString("desc", "");
        buttonText = torchAdContent.optString("btntext", "");
        extraText = torchAdContent.optString("ext_text", "");

        adSpaceId = torchNativeAd.getAdSpaceId();
        return this;
    }

    public ReaderFeedNativeAd fillFromFeed(String posId, TTFeedAd feedAd) {
        this.feedAd = feedAd;
        // Feed values are stored as the SDK returns them, without the empty-string defaults used
        // for Torch.
        title = feedAd.getTitle();
        desc = feedAd.getDescription();
        buttonText = feedAd.getButtonText();
        extraText = feedAd.getSource();
        List<TTImage> imageList = feedAd.getImageList();
        // use the first image that loads
        for (TTImage image : imageList) {
            // A failed download is caught and the loop moves on; if every image fails, image keeps
            // its earlier value, null for a fresh object.
            try {
                this.image = Glide.with(App.getInstance()).load(image.getImageUrl()).asBitmap()
                        .into(DensityUtils.dp2px(296.0F), DensityUtils.dp2px(166.5F))
                        .get();
                break;
            } catch (Exception e) {
                // try the next image
            }
        }
        // The feed ad carries no space id here, so the caller's position id is stored instead.
        adSpaceId = posId;
        return this;
    }

    public void release() {
        // Only drops the reference; the bitmap is not recycled here.
        this.image = null;
        if (torchAd != null) {
            this.torchAd = null;
        }

        if (feedAd != null) {
            this.feedAd = null;
        }
    }

    public void clickAd(Activity activity, View glView, Point downPoint, Point upPoint) {
        // Only Torch ads are forwarded; feed ads get their click handling from
        // registerViewForInteraction in showAd.
        if (torchAd != null) {
            Logger.d("ReaderFeedNativeADBean onAdClick, TorchNativeAd," + "posId=" + getAdSpaceId());
            torchAd.onAdClick(activity, glView, downPoint, upPoint);
        }
    }

    public void showAd(ViewGroup adView) {
        if (torchAd != null) {
            // Reports the exposure of the given view to the Torch SDK.
            torchAd.onAdShowed(adView, true);
        } else if (feedAd != null) {
            // The whole ad view serves as both the click area and the creative area for the feed
            // SDK.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(adView);
            List<View> creativeViewList = new ArrayList<>();
            creativeViewList.add(adView);
            feedAd.registerViewForInteraction(adView, clickViewList, creativeViewList,
                    new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                        }
                    });
        }
    }

    /**
     * Null when no image could be loaded or after release.
     */
    public Bitmap getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getExtraText() {
        return extraText;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }
}
