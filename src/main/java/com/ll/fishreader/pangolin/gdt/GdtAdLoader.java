/*
 * Keeps up to two rendered native express ad views from the com.qq.e SDK ready for page templates
 * to display. bindAds builds one NativeExpressAD per position id and calls refill, which asks the
 * next loader in round-robin order for just enough ads to fill the cache. GdtAdListener measures
 * each loaded view to the ad width, gives it layout params and renders it, and only
 * onRenderSuccess puts a view into viewQueue. createView and takeView hand out the oldest cached
 * view and then trigger another refill. Click and exposure callbacks report tracking events tagged
 * with the current page id.
 */
package com.ll.fishreader.pangolin.gdt;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.pangolin.AdLoader;
import com.ll.fishreader.pangolin.AdTemplateView;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.widget.page.templates.view.AbstractViewTemplate;
import com.ll.fishreader.widget.page.templates.view.RenderConfig;
import com.ll.fishreader.widget.page.templates.view.TemplateViewContainer;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GdtAdLoader extends AbstractViewTemplate implements AdLoader, AdTemplateView {
    /**
     * Returned by getKey as this template's identifier.
     */
    public static final String LOADER_NAME = "GDTADLoader";
    private static final String TAG = "GDT_AD";

    private static final String APP_ID = "YOUR_GDT_APP_ID";
    private static final String POS_ID_SECONDARY = "YOUR_GDT_POS_ID";
    /**
     * Upper bound on cached rendered views; refill asks for MAX_VIEW_CACHE minus the current cache
     * size, and adding beyond it evicts and destroys the oldest view.
     */
    private static final int MAX_VIEW_CACHE = 2;


    /**
     * Set through setPageId and written as curpage_id into every click and exposure report; null
     * until first set.
     */
    private String curPageId;

    private RenderConfig templateCache;


    private Context context;

    /**
     * Holds one loader per bound position id and is rebuilt by bindAds; its size decides whether
     * refill asks for one ad or the whole shortfall.
     */
    private LinkedBlockingQueue<NativeExpressAD> adLoaderQueue;
    private int widthSpec;
    private int heightSpec;

    /**
     * Round-robin cursor over adLoaderQueue; while it is null, before the first bindAds, refill
     * does nothing.
     */
    @Nullable
    private Iterator<NativeExpressAD> loaderIterator;

    /**
     * SDK callbacks add to this cache while takeView polls it, hence a concurrent queue;
     * overriding add sends every insertion, including the one in onRenderSuccess, through the size
     * limit.
     */
    private ConcurrentLinkedQueue<NativeExpressADView> viewQueue = new ConcurrentLinkedQueue<NativeExpressADView>() {
        public boolean addWithLimit(NativeExpressADView nativeExpressADView) {
            // With the cache full, for example two views held, adding a third polls and destroys
            // the oldest before appending, keeping the size at two.
            if (size() >= MAX_VIEW_CACHE) {
                NativeExpressADView rmView = poll();
                if (rmView != null) {
                    rmView.destroy();
                }
            }

            return super.add(nativeExpressADView);
        }

        @Override
        public boolean add(NativeExpressADView nativeExpressADView) {
            return addWithLimit(nativeExpressADView);
        }
    };

    public GdtAdLoader(@NonNull Context context) {
        this.context = context;

        // The ad width is the screen width less dp2px(36); widthSpec fixes it exactly while
        // heightSpec leaves the height to the content.
        int adWidth = DensityUtils.getDisplayMetrics().widthPixels - DensityUtils.dp2px(36.0F);
        widthSpec = View.MeasureSpec.makeMeasureSpec(adWidth, View.MeasureSpec.EXACTLY);
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        adLoaderQueue = new LinkedBlockingQueue<>();

        templateCache = new RenderConfig();
        // The 350 cache size travels with the RenderConfig that getConfig returns.
        templateCache.setCacheSize(350);
    }

    /**
     * 广点通广告所有事件回调到这里
     */
    class GdtAdListener implements NativeExpressAD.NativeExpressADListener {
        /**
         * Position id of the loader this listener was created for, used only to label log lines.
         */
        String posId;

        public GdtAdListener(String posId) {
            this.posId = posId;
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            Logger.d(TAG, String.format(Locale.getDefault(), "posId=%s, onADClicked", posId));
            // fillTrackParams returns null when the view has no bound AdData, and then nothing is
            // reported.
            StatTracker tracker = fillTrackParams(EventTracker.create("ggtc"), adView);
            if (tracker != null) {
                tracker.report();
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADClosed(NativeExpressADView adView) {

        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            Logger.d(TAG, String.format(Locale.getDefault(), "posId=%s, onADExposure", posId));
            // Exposures go through StatTracker and clicks through EventTracker, both under the
            // ggtc event name.
            StatTracker tracker = fillTrackParams(StatTracker.create("ggtc"), adView);
            if (tracker != null) {
                tracker.report();
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adViews) {
            Logger.d(TAG, String.format(Locale.getDefault(), "posId=%s, onLoad: %d", posId, adViews.size()));
            for (NativeExpressADView adView : adViews) {
                Log.i(TAG, "onLoad, video info: " + describeView(adView));

                // For pattern type 2, which fillTrackParams labels NATIVE_VIDEO, the media
                // listener is cleared before rendering.
                if (adView.getBoundData().getAdPatternType() == 2) {
                    adView.setMediaListener(null);
                }
                adView.setVisibility(View.VISIBLE);
                // Measuring with the fixed width spec and giving matching layout params lets the
                // view lay out before any container holds it.
                adView.measure(widthSpec, heightSpec);
                adView.setLayoutParams(TemplateViewContainer.createLayoutParams(View.MeasureSpec.getSize(widthSpec), ViewGroup.LayoutParams.WRAP_CONTENT));

                // 通过反射提前调用 onAttachedToWindow
                try {
                    // onAttachedToWindow is protected, so reflection runs it on the still detached
                    // view before render; any exception is ignored and rendering still proceeds.
                    Method method = View.class.getDeclaredMethod("onAttachedToWindow");
                    method.setAccessible(true);
                    method.invoke(adView);
                } catch (Exception e) {
                }

                // The view reaches viewQueue only through onRenderSuccess; after onRenderFail it
                // is not cached.
                adView.render();
            }
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            // No retry is scheduled here; the next request happens on the next takeView or
            // bindAds.
            Logger.e(TAG, String.format(Locale.getDefault(), "posId=%s, onNoAD!", posId));
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            Logger.d(TAG, String.format(Locale.getDefault(), "posId=%s, onRenderSuccess", posId));
            // Goes through the limited add, which may destroy the oldest cached view.
            viewQueue.add(adView);
        }
    }

    /**
     * Writes curpage_id, the ad title as attr, and ad_type as GDT_AD_ plus a pattern name; pattern
     * type 3 gives GDT_AD_NATIVE_3IMAGE and an unmapped type gives GDT_AD_DEFAULT. Returns null
     * without touching the tracker when no data is bound.
     */
    private StatTracker fillTrackParams(StatTracker tracker, NativeExpressADView adView) {
        AdData adData = adView.getBoundData();

        if (adData == null) {
            return null;
        }

        tracker.put("curpage_id", curPageId)
                .put("attr", adData.getTitle());

        String sType = "DEFAULT";
        switch (adData.getAdPatternType()) {
            case 4:
                sType = "NATIVE_1IMAGE_2TEXT";
                break;
            case 3:
                sType = "NATIVE_3IMAGE";
                break;
            case 1:
                sType = "NATIVE_2IMAGE_2TEXT";
                break;
            case 2:
                sType = "NATIVE_VIDEO";
                break;
        }

        tracker.put("ad_type", "GDT_AD_" + sType);

        return tracker;
    }

    /**
     * Formats the video state, duration and position for logging; returns null when there is no
     * player.
     */
    private static String describePlayer(AdData.VideoPlayer player) {
        return player != null ? "{state:"+ player.getVideoState()
                + ",duration:" + player.getDuration()
                + ",position:" + player.getCurrentPosition()
                + "}" : null;
    }

    /**
     * Builds a log summary of title, description and pattern type, appending player info only for
     * pattern type 2; returns null when no data is bound.
     */
    private static String describeView(NativeExpressADView adView) {
        AdData adData = adView.getBoundData();
        if (adData != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("title:").append(adData.getTitle()).append(",")
                    .append("desc:").append(adData.getDesc()).append(",")
                    .append("patternType:").append(adData.getAdPatternType());
            if (adData.getAdPatternType() == 2) {
                sb.append(", video info: ")
                        .append(describePlayer(adData.getProperty(AdData.VideoPlayer.class)));
            }
            return sb.toString();
        }

        return null;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer templateViewContainer) {
        // The passed context is not used; returns null when no rendered view is cached, and a
        // refill runs either way.
        return takeView();
    }

    @Nullable
    public NativeExpressADView takeView() {
        // Polling before refill lets refill see the freed slot and request a replacement.
        NativeExpressADView adView = viewQueue.poll();
        refill(context);
        return adView;
    }

    public void refill(Context context) {
        // Example: with one view cached needCount is 1, and with an empty cache it is 2.
        int needCount = MAX_VIEW_CACHE - viewQueue.size();

        if (needCount <= 0) {
            return;
        }

        if (loaderIterator == null) {
            return;
        }

        // An exhausted cursor wraps to a new iterator over adLoaderQueue, cycling through the
        // loaders; an empty queue ends the call.
        if (!loaderIterator.hasNext()) {
            loaderIterator = adLoaderQueue.iterator();
            if (!loaderIterator.hasNext()) {
                return;
            }
        }

        // Each refill call drives only this one loader.
        NativeExpressAD nativeExpressAD = loaderIterator.next();
        if (nativeExpressAD == null) {
            Logger.e(TAG, "NativeExpressAD is null!");
            return;
        }

        /**
         * 只有一个加载器时一次请求所需数量，否则每个加载器只请求一个
         */
        if (adLoaderQueue.size() == 1) {
            nativeExpressAD.loadAD(needCount);
        } else {
            nativeExpressAD.loadAD(1);
        }

        Logger.d(TAG, "load AD from net! Request AD num=" + needCount);
    }

    @Override
    public void onViewReady(@NonNull View view) {
        if (view instanceof NativeExpressADView) {
            ((NativeExpressADView) view).destroy();
        }
    }

    @Override
    public void setPageId(String pageId) {
        this.curPageId = pageId;
    }

    @Override
    public void bindAds(List<String> posIds) {
        // The cursor is set before the empty check, so an empty list keeps the earlier loaders and
        // still gives refill a non-null cursor over them.
        loaderIterator = adLoaderQueue.iterator();
        if (posIds.size() == 0) {
            return;
        }

        // A non-empty list replaces all loaders; views already cached stay in viewQueue.
        adLoaderQueue.clear();

        for (String posId : posIds) {
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context,
                    new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT),
                    APP_ID,
                    posId,
                    new GdtAdListener(posId)
            );
            // Video ads are set to play muted.
            nativeExpressAD.setVideoOption(new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true)
                    .build());


            adLoaderQueue.add(nativeExpressAD);
        }

        // The cursor is recreated after the loop so it starts at the first new loader, then one
        // refill is issued.
        loaderIterator = adLoaderQueue.iterator();
        refill(context);
    }

    @Override
    public void onClear() {
        Logger.d(TAG, "onLoaderCacheClear!");
        for (NativeExpressADView adView: viewQueue) {
            // Views that have a parent are still shown somewhere and are not destroyed; every
            // entry is removed from the cache regardless.
            if (adView.getParent() == null) {
                adView.destroy();
            }
        }
        viewQueue.clear();
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public String getKey() {
        return LOADER_NAME;
    }

    @Nullable
    @Override
    public RenderConfig getConfig() {
        // Returns the RenderConfig built in the constructor.
        return templateCache;
    }
}
