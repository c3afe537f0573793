/*
 * Process-wide coordinator for template views: it holds the current page, the container that hosts
 * real template views, providers registered by key, weakly referenced drawables, and a two-entry
 * bitmap pool. createDrawable builds drawables and registers them so notifyViews can broadcast
 * action codes to all live ones while pruning collected references. renderViewBitmap draws a view
 * into a pooled bitmap sized from its measured dimensions. scheduleTopMargin and postVisibility
 * push page changes to the main thread, and reset drops the page, drawables, container children,
 * provider state and pooled bitmaps.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.pangolin.AdTemplateView;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.widget.page.PageBean;
import com.ll.fishreader.widget.page.PageDrawer;
import com.ll.fishreader.widget.page.PageInfo;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.templates.view.bitmap.BitmapPool;
import com.ll.fishreader.widget.page.templates.view.bitmap.ManagedBitmap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 模板视图管理器
 * - 管理当前的所有模板视图
 * - 负责视图的展示与隐藏
 */
public class TemplateViewManager {

    private static final String TAG = "TemplateViewDrawable";
    /**
     * Action code sent by updateVisibility for visible true; false sends 6.
     */
    private static final int SHOW_STATE = 5;
    private static final int POOL_SIZE = 2;
    /**
     * Created lazily by getInstance.
     */
    private static TemplateViewManager instance;

    private long lastUpdate = 0;
    private int pendingCount = 0;

    private BitmapPool bitmapPool = new BitmapPool(POOL_SIZE);
    private Map<String, TemplateProvider> providers;
    /**
     * Weak references keep the manager from holding drawables alive; the copy-on-write list lets
     * notifyViews iterate a snapshot while entries are added or removed.
     */
    private List<WeakReference<PageTemplateDrawable>> views;
    /**
     * Scratch list filled during notifyViews and cleared after the stale entries are removed.
     */
    private List<WeakReference<PageTemplateDrawable>> staleViews;
    private PageDrawer page;

    private TemplateViewContainer container;

    private TemplateViewManager() {
        views = new CopyOnWriteArrayList<>();
        staleViews = new ArrayList<>();
        providers = new HashMap<>();
    }

    public static TemplateViewManager getInstance() {
        if (instance == null) instance = new TemplateViewManager();
        return instance;
    }

    /**
     * Only scroll mode gets a margin, applied equally to top and bottom; every other mode resets
     * both to 0.
     */
    private void applyTopMargin(int marginTop) {
        if (container == null) return;
        ViewGroup.LayoutParams layout = container.getLayoutParams();
        if (layout instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mgl = (ViewGroup.MarginLayoutParams) layout;
            PageMode mode = getPageMode();
            int margin = PageMode.SCROLL == mode ? marginTop : 0;
            mgl.topMargin = margin;
            mgl.bottomMargin = margin;
            container.setLayoutParams(mgl);
        }
    }

    private void updateVisibility(boolean visible) {
        notifyViews(visible ? SHOW_STATE : 6);
    }

    @Nullable
    ManagedBitmap renderViewBitmap(@NonNull View view, @Nullable RenderConfig config) {
        try {
            // Without a config the defaults apply, so the format is RGB_565.
            if (config == null) config = new RenderConfig();
            String key = view.getMeasuredWidth() + "x" + view.getMeasuredHeight() + "-" + config.getFormat().name();
            ManagedBitmap bitmap = bitmapPool.obtain(key);
            if (bitmap == null) {
                Logger.d(TAG, "create new ManagedBitmap!");
                Bitmap b = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), config.getFormat());
                bitmap = new ManagedBitmap(b, key);
                bitmap.setInUse(true);
                bitmapPool.put(bitmap);
            }
            Canvas canvas = new Canvas(bitmap.getBitmap());
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public TemplateProvider getProvider(@NonNull String key) {
        return providers.get(key);
    }

    /**
     * Cleared references are collected during the loop and removed afterwards in one call.
     */
    public void notifyViews(int action) {
        for (WeakReference<PageTemplateDrawable> reference : views) {
            if (reference != null && reference.get() != null) {
                reference.get().onAction(action);
            } else staleViews.add(reference);
        }
        views.removeAll(staleViews);
        staleViews.clear();
    }

    public void setPage(PageDrawer page) {
        this.page = page;
    }

    public void setContainer(@NonNull TemplateViewContainer container) {
        this.container = container;
    }

    public void registerProvider(@NonNull TemplateProvider provider) {
        putProvider(provider.getKey(), provider);
    }

    public void putProvider(@NonNull String key, @NonNull TemplateProvider provider) {
        providers.put(key, provider);
    }

    /**
     * May be called from any thread; the broadcast itself runs on the main thread.
     */
    public void postVisibility(final boolean visible) {
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> updateVisibility(visible));
    }

    /**
     * Each call makes a new drawable; only a weak reference is kept, so the caller must hold it.
     */
    public PageTemplateDrawable createDrawable(@NonNull TemplateProvider provider) {
        PageTemplateDrawable view = new PageTemplateDrawable(this, provider);
        views.add(new WeakReference<>(view));
        return view;
    }

    @Nullable
    public PageTemplateDrawable createDrawableByKey(@NonNull String key) {
        TemplateProvider provider = getProvider(key);
        if (provider == null) return null;
        return createDrawable(provider);
    }

    @NonNull
    public List<TemplateProvider> getProviders() {
        // Returns a copy, so callers cannot change the registered providers through it.
        List<TemplateProvider> providers = new ArrayList<>(this.providers.size());
        for (Map.Entry<String, TemplateProvider> entry : this.providers.entrySet()) {
            providers.add(entry.getValue());
        }
        return providers;
    }

    public void onPageChanged(PageDrawer page) {
        scheduleTopMargin(page);
    }

    @Nullable
    public PageDrawer getPage() {
        return page;
    }

    /**
     * The margin is half of the gap between view and content height, for example (1920 - 1752) / 2
     * = 84. The page is read before the container check, so it must be non-null; the margin is
     * applied on the main thread.
     */
    public void scheduleTopMargin(PageDrawer page) {
        final int marginTop = (page.getViewHeight() - page.getContentHeight()) / 2;
        if (container == null) return;
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> applyTopMargin(marginTop));
    }

    @Nullable
    public TemplateViewContainer getContainer() {
        return container;
    }

    @Nullable
    PageMode getPageMode() {
        PageInfo info = page.getInfo();
        if (info != null) {
            return info.getPageMode();
        }
        return null;
    }

    /**
     * 获取当前Page控制器
     */
    @Nullable
    PageBean getPageController() {
        PageInfo info = page.getInfo();
        if (info == null) return null;
        PageBean currentPage = info.getCurrentPage();
        if (currentPage == null) return null;
        return currentPage;
    }

    /**
     * Keys are collected first and removed after the loop, since removing from a HashMap while
     * iterating its entry set throws ConcurrentModificationException.
     */
    public void releaseAds() {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, TemplateProvider> entry : providers.entrySet()) {
            if (entry.getValue() instanceof AdTemplateView) {
                keys.add(entry.getKey());
                entry.getValue().clear();
            }
        }
        for (String key : keys) {
            providers.remove(key);
        }
    }

    /**
     * Container children are removed before the container reference is dropped, and each provider
     * is cleared but stays registered.
     */
    public void reset() {
        page = null;
        views.clear();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }
        for (Map.Entry<String, TemplateProvider> entry : providers.entrySet()) {
            entry.getValue().clear();
        }
        bitmapPool.clear();
        lastUpdate = 0;
        pendingCount = 0;
    }
}
