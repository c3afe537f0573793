/*
 * Supplies template views for page templates and turns each view into a holder carrying a rendered
 * bitmap. loadDrawable works directly when called on the main thread; from any other thread it
 * schedules deliverDrawable on the main thread through RxAndroid, returns null, and passes the
 * result to the callback. A synchronous template is attached invisibly to the container while
 * TemplateViewManager renders it, then removed, and the holder is returned at once. An
 * asynchronous template is parked in an LRU cache keyed by its view until the subclass calls
 * releaseView, which hands the cached holder to the stored callback and drops the entry.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.MainThread;
import android.util.LruCache;
import android.view.View;

public abstract class AbstractViewTemplate implements TemplateProvider {
    private static final String TAG = "TemplateViewDrawable";

    /**
     * Chooses the path in createDrawable: false renders immediately, true defers delivery until
     * releaseView.
     */
    public abstract boolean isAsync();
    public abstract void onClear();

    /**
     * Keeps at most 10 pending asynchronous views; an entry evicted past that limit makes a later
     * releaseView for its view find nothing and return.
     */
    private LruCache<View, CacheEntry> cache = new LruCache<>(10);

    /**
     * A null view is skipped because LruCache rejects null keys.
     */
    private void putCache(View view, TemplateViewHolder holder, TemplateCallback callback) {
        if (view == null) return;
        CacheEntry entry = new CacheEntry();
        entry.callback = callback;
        entry.drawable = holder;
        cache.put(view, entry);
    }

    @MainThread
    @Nullable
    public abstract View createView(@NonNull Context context, @NonNull TemplateViewContainer container);

    /**
     * Returns a holder only on the synchronous path; the asynchronous path caches the holder with
     * its callback and returns null.
     */
    private TemplateViewHolder createDrawable(@NonNull final TemplateViewContainer container, @Nullable final TemplateCallback callback) {
        final View view = createView(container.getContext(), container);
        if (view == null) return null;

        final TemplateViewHolder holder = new TemplateViewHolder(AbstractViewTemplate.this);
        holder.setView(view);

        if (!isAsync()) {
            // Hidden so the view is not shown on screen while it is briefly attached for
            // rendering.
            if (view.getVisibility() != View.INVISIBLE) view.setVisibility(View.INVISIBLE);
            container.addView(view);

            holder.setTemplate(TemplateViewManager.getInstance().renderViewBitmap(view, getConfig()));
            // Detached right after rendering so the container keeps no extra child from this step.
            container.removeView(view);
            return holder;
        }

        putCache(view, holder, callback);
        return null;
    }

    private void deliverDrawable(@NonNull final TemplateViewContainer container, @Nullable final TemplateCallback callback) {
        // A null result on the synchronous path means createView gave no view, so the callback
        // falls back to initBackground; on the asynchronous path nothing is reported until
        // releaseView.
        TemplateViewHolder drawable = createDrawable(container, callback);
        if (drawable != null) {
            if (callback != null) callback.onLoaded(drawable);
        } else {
            if (!isAsync()) {
                if (callback != null) callback.initBackground();
            }
        }
    }

    @Override
    @Nullable
    @android.support.annotation.AnyThread
    public TemplateViewHolder loadDrawable(@NonNull final TemplateViewContainer container, @Nullable final TemplateCallback callback) {
        // Compares threads directly, so only true main-thread callers get the holder as a return
        // value.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return createDrawable(container, callback);
        }

        // 不在主线程时转交调度器执行
        io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(() -> deliverDrawable(container, callback));

        // Callers off the main thread always get null and must rely on the callback.
        return null;
    }

    /**
     * With success false the entry is dropped without notifying; with success true the callback
     * gets the cached holder, or initBackground if that holder is null.
     */
    protected void releaseView(boolean success, @NonNull View view) {
        CacheEntry entry = cache.get(view);
        if (entry == null) return;
        TemplateCallback callback = entry.callback;
        if (success) {
            TemplateViewHolder drawable = entry.drawable;
            if (callback != null) {
                if (drawable != null) {
                    callback.onLoaded(drawable);
                } else {
                    callback.initBackground();
                }
            }
        }
        cache.remove(view);
    }

    @Override
    public void clear() {
        // The cache is emptied before onClear, so pending entries are discarded without any
        // callback.
        cache.evictAll();
        onClear();
    }

    private static class CacheEntry {
        TemplateViewHolder drawable;
        TemplateCallback callback;
    }
}
