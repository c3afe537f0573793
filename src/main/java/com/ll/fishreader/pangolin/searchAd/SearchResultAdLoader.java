/*
 * Wraps SearchAdViewGenerator as a view template that a TemplateViewContainer can ask for ad
 * cards, and exposes it through the AdLoader and AdTemplateView interfaces. Constructing the
 * loader creates the generator, which starts fetching ads immediately. createView hands back a
 * view synchronously, or null when nothing is cached, and sizes it to the screen width minus 36
 * dp. bindActivity, setEnabled and setBookId pass their configuration on to the generator, and
 * setEnabled's flag becomes the card's dark-mode switch. When a view is released, onViewReady
 * drops that view's event subscription, and onClear cancels pending fetches.
 */
package com.ll.fishreader.pangolin.searchAd;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.pangolin.AdLoader;
import com.ll.fishreader.pangolin.AdTemplateView;
import com.ll.fishreader.pangolin.searchAd.view.SearchResultAdView;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.widget.page.templates.view.AbstractViewTemplate;
import com.ll.fishreader.widget.page.templates.view.RenderConfig;
import com.ll.fishreader.widget.page.templates.view.TemplateViewContainer;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchResultAdLoader extends AbstractViewTemplate implements AdLoader, AdTemplateView {

    public static final String TAG = "SearchResultAdLoader";
    private SearchAdViewGenerator adGenerator;
    private RenderConfig layoutConfig = new RenderConfig();
    private WeakReference<Activity> activityRef;
    /**
     * Passed to each new card as its dark-mode flag. It stays null until setEnabled is called, and
     * bind unboxes it.
     */
    private Boolean enabled;

    /**
     * Fixes the card width at the display width minus 36 dp. On a 1080 px wide screen where 36 dp
     * is 108 px, the card is 972 px wide.
     */
    private int widthSpec = View.MeasureSpec.makeMeasureSpec(
            DensityUtils.getDisplayMetrics().widthPixels - DensityUtils.dp2px(36.0F), View.MeasureSpec.EXACTLY);
    /**
     * An unspecified height lets the card measure to the full height of its content.
     */
    private int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public SearchResultAdLoader() {
        adGenerator = new SearchAdViewGenerator();
        layoutConfig.setCacheSize(215);
    }

    @Override
    @MainThread
    @Nullable
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer parent) {
        // Returns null when the generator has no cached ad, and the null is passed straight back
        // to the container.
        View view = adGenerator.obtainView(context, enabled);
        if (view != null) {
            // The card is measured before it is returned. Its layout params reuse the measured
            // width and wrap the content height.
            view.measure(widthSpec, heightSpec);
            view.setLayoutParams(TemplateViewContainer.createLayoutParams(
                    View.MeasureSpec.getSize(widthSpec), ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        return view;
    }

    public void bindActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
        adGenerator.setActivityRef(activityRef);
    }

    @Override
    public void onViewReady(@NonNull View view) {
        // Disposing the card's AdEvent subscription stops it from reacting to later ad events once
        // the container is done with it.
        Logger.d(TAG, " onViewReleased:" + view);
        if (view instanceof SearchResultAdView) {
            ((SearchResultAdView) view).unsubscribe();
        }
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setBookId(String bookId) {
        adGenerator.setBookId(bookId);
    }

    @Override
    public void bindAds(List<String> ads) {

    }

    @Override
    public void onClear() {
        Logger.d(TAG, "onLoaderCacheClear");
        // Only pending fetches are cancelled; ads already in the generator's queue stay there.
        adGenerator.release();
    }

    @Override
    public boolean isAsync() {
        // createView produces its view immediately instead of through a callback.
        return false;
    }

    @Override
    public String getKey() {
        return TAG;
    }

    @Override
    @Nullable
    public RenderConfig getConfig() {
        return layoutConfig;
    }

}
