/*
 * Shows one template view on a reader page, both as a bitmap painted into the page canvas and as a
 * real child of the manager's container that is moved and shown or hidden as the page changes.
 * drawPage records the margins and canvas, lazily asks the provider for a holder with itself as
 * callback, and posts drawView to the main thread, which attaches the view, re-renders its bitmap
 * when needed and paints it. For providers that answer later, onLoaded stores the holder, redraws
 * with a forced re-render, reapplies the current state, and schedules ShowViewTask, which calls
 * onLoaded again after 500 ms, so delivery repeats until release or caching is disabled.
 * TemplateViewManager drives the view through onAction codes, which update state and layoutReady
 * before the layout helpers post visibility and margin changes to the view. release resets all
 * fields, detaches the view, returns it to its provider and frees its bitmap; onExposure re-arms
 * an instance after release.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.MainThread;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.utils.Logger;
import com.ll.fishreader.widget.page.PageBean;
import com.ll.fishreader.widget.page.PageDrawer;
import com.ll.fishreader.widget.page.PageMode;
import com.ll.fishreader.widget.page.templates.PageTemplate;
import com.ll.fishreader.widget.page.templates.view.bitmap.ManagedBitmap;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 页面视图模板单元（控件）
 * - 视图随页面移动
 * - 根据状态控制显示与隐藏
 */
public class PageTemplateDrawable extends PageTemplate implements TemplateCallback {
    private static final String LOG_TAG = "TemplateViewDrawable";
    private static final boolean DEBUG2 = false;

    /**
     * Main-thread handler used to run drawView and refreshState, so view and bitmap work happens
     * on the UI thread whatever thread calls drawPage.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by every instance, so the removeCallbacksAndMessages(null) in release also drops
     * delayed tasks queued by other instances.
     */
    private static Handler asyncHandler;

    /**
     * 依赖注入
     */
    @NonNull private TemplateViewManager manager;
    @NonNull private TemplateProvider provider;
    /**
     * Read once in the constructor; when null, both the cache check in scheduleShow and the async
     * check in drawPage let work go ahead.
     */
    @Nullable private RenderConfig config;

    /**
     * Reused per drawable; run takes the owner's monitor, the same lock held by onLoaded and
     * release, so a redelivery cannot interleave with release and is skipped once destroyed is
     * set.
     */
    static class ShowViewTask implements Runnable {

        TemplateViewHolder holder;
        PageTemplateDrawable owner;

        void setHolder(TemplateViewHolder holder) {
            this.holder = holder;
        }

        public void setOwner(PageTemplateDrawable owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            if (owner != null && holder != null) {
                synchronized (owner) {
                    if (!owner.destroyed.get()) owner.onLoaded(holder);
                }
            }
        }
    }

    @Nullable private ShowViewTask showTask;

    /** 渲染对象 */
    @Nullable private volatile TemplateViewHolder holder;

    /** 页面状态 */
    private AtomicBoolean layoutReady = new AtomicBoolean(false);
    /**
     * Last action code passed to onAction, or -1 initially and after release; refreshState acts
     * only on 1 and 3.
     */
    private AtomicInteger state = new AtomicInteger(-1);
    /**
     * Set by release and cleared by onExposure; while set, onAction and ShowViewTask do nothing.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);

    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int marginBottom;
    /**
     * Page position from onPageChanged; applyOffsetLayout does nothing while it is 0.
     */
    private int offsetY;

    private Paint paint = new Paint();

    /**
     * Last canvas given to drawPage, reused by onLoaded to repaint once a holder arrives.
     */
    @Nullable private Canvas canvas;

    static {
        // One background thread started once per process and used only for delayed ShowViewTask
        // posts.
        HandlerThread thread = new HandlerThread("asyncHandlerThread");
        thread.start();
        asyncHandler = new Handler(thread.getLooper());
    }

    /**
     * Unlike showWithLayout, this calls onHolderChanged even when the view was already visible.
     */
    private void applyLayout(final View holderView, final ViewGroup.MarginLayoutParams layout) {
        holderView.setLayoutParams(layout);
        if (holderView.getVisibility() != View.VISIBLE) {
            holderView.setVisibility(View.VISIBLE);
        }
        onHolderChanged(holder);
    }

    @Override
    public void initBackground() {}

    /**
     * 页面变化
     */
    @Override
    public void onPageChanged(int position) {
        super.onPageChanged(position);
        offsetY = position;
    }

    /**
     * Runs on the main thread; clearBitmap forces a re-render even when the current bitmap is
     * still valid.
     */
    private void drawView(boolean clearBitmap, Canvas canvas, int left, int top) {

        // Attaching first gives the view a parent in the container before its bitmap is rendered
        // and drawn.
        ensureAttached();

        if (holder == null) return;
        View holderView = holder.getView();
        if (holderView == null) return;
        ManagedBitmap template = holder.getTemplate();

        if (template == null || template.isInvalid() || clearBitmap) {
            // The old bitmap is released before a replacement is rendered.
            if (template != null) template.release();
            template = manager.renderViewBitmap(holderView, provider.getConfig());
            holder.setTemplate(template);
        }

        // Rendering returns null when it fails, so drawing is skipped instead of failing.
        if (template != null && !template.isRecycled() && canvas != null) {
            canvas.drawBitmap(template.getBitmap(), left, top, paint);
        }
    }

    /**
     * 确保当前 View 在 Container 中
     */
    private void ensureAttached() {
        // Holds this object's monitor, the same lock as onLoaded and release. Each call posts a
        // hide, so any show posted after it, as in applyPageLayout, runs later on the main thread
        // and decides the final visibility.
        synchronized (this) {
            if (holder == null) return;
            TemplateViewContainer container = manager.getContainer();
            if (container == null) return;
            try {
                final View holderView = holder.getView();
                if (holderView == null) return;
                holderView.post(() -> hideViewInPost(holderView));
                // Adds the view only if it is neither among the container's children nor attached
                // to another parent, since addView throws for a view that already has a parent.
                int count = container.getChildCount();
                if (count > 0) {
                    boolean added = false;
                    for (int i = 0; i < count; i++) {
                        if (container.getChildAt(i) == holderView){
                            added = true;
                        }
                    }
                    if (added || holderView.getParent() != null) return;
                } else {
                    if (holderView.getParent() != null) return;
                }
                container.addView(holderView);
            } catch (Throwable e) {
                Logger.e(LOG_TAG, "ensureCurrentView error!", e);
            }

        }
    }

    private static void hideView(View holderView) {
        if (holderView.getVisibility() != View.INVISIBLE) {
            holderView.setVisibility(View.INVISIBLE);
        }
    }

    private void showWithLayout(final View holderView, final ViewGroup.MarginLayoutParams layout) {
        holderView.setLayoutParams(layout);
        if (holderView.getVisibility() != View.VISIBLE) {
            holderView.setVisibility(View.VISIBLE);
            onHolderChanged(holder);
        }
    }

    /**
     * 视图显示时
     */
    private void onHolderChanged(TemplateViewHolder holder) {}

    private static void hideViewLater(View holderView) {
        if (holderView.getVisibility() != View.INVISIBLE) {
            holderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Code 2 toggles readiness: with layoutReady false it becomes true; with it already true the
     * case falls through to 0 and sets it false. Code 0 always clears it, and other codes leave it
     * unchanged.
     */
    private void setState(final int state) {
        this.state.set(state);
        switch (state) {
            case 2:
                if (!layoutReady.get()) {
                    layoutReady.set(true);
                    break;
                }
                // 已就绪时继续按 0 处理
            case 0:
                layoutReady.set(false);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏视图
     */
    private static void hideViewInPost(View holderView) {
        if (holderView.getVisibility() != View.INVISIBLE) {
            holderView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Does nothing until the view has a parent, which is why callers run ensureAttached first. The
     * margins are written into the existing params object at once but applied on the main thread
     * by the posted showWithLayout.
     */
    private void applyPageLayout() {
        if (holder == null) return;
        // 更新视图位置
        View holderView = holder.getView();
        if (holderView == null || holderView.getParent() == null) return;
        if (layoutReady.get()) {
            ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) holderView.getLayoutParams();
            layout.topMargin = marginTop;
            layout.leftMargin = marginLeft;
            layout.rightMargin = marginRight;
            holderView.post(() -> showWithLayout(holderView, layout));
        } else {
            holderView.post(() -> hideView(holderView));
        }
    }

    /**
     * 应用视图位置偏移
     */
    private void applyOffsetLayout() {
        // Places the view relative to the scroll position: with marginTop 40, offsetY 300, view
        // height 1920 and content height 1752, the gap is 168 and topMargin becomes 40 + 300 - 168
        // = 172. Without a page the gap defaults to 168.
        if (holder == null) return;
        // 更新视图位置
        View holderView = holder.getView();
        if (holderView == null || holderView.getParent() == null) return;
        if (offsetY == 0) return;
        PageDrawer page = manager.getPage();
        int ofs = page != null ? (page.getViewHeight() - page.getContentHeight()) : 168;
        int height = marginTop + offsetY - ofs;
        ViewGroup.MarginLayoutParams layout = (ViewGroup.MarginLayoutParams) holderView.getLayoutParams();
        layout.topMargin = height;
        layout.leftMargin = marginLeft;
        layout.rightMargin = marginRight;
        holderView.post(() -> applyLayout(holderView, layout));
    }

    /**
     * Package-private; TemplateViewManager.createDrawable builds instances and registers them for
     * notifyViews.
     */
    PageTemplateDrawable(@NonNull TemplateViewManager manager, @NonNull TemplateProvider provider) {
        this.manager = manager;
        this.provider = provider;
        this.config = provider.getConfig();
    }

    /**
     * With caching disabled no redelivery is scheduled; otherwise the current holder is passed to
     * onLoaded again after 500 ms on the background thread.
     */
    private void scheduleShow() {
        if (config != null) {
            if (!config.isCacheEnabled()) {
                return;
            }
        }
        if (showTask == null) showTask = new ShowViewTask();
        showTask.setOwner(this);
        showTask.setHolder(holder);
        asyncHandler.postDelayed(showTask, 500);
    }

    /**
     * Reapplies the layout for the last action: 1 uses page margins, 3 uses the scroll offset, and
     * 4 or any other code does nothing.
     */
    private void refreshState() {
        if (state.get() != 4) {
            if (state.get() == 1) {
                ensureAttached();
                applyPageLayout();
            } else if (state.get() == 3) {
                ensureAttached();
                applyOffsetLayout();
            }
        }
    }

    @Override
    @android.support.annotation.AnyThread
    public void draw(Canvas canvas, int top, int left, int right, int bottom) {
        drawPage(canvas, top, left, right, bottom, false);
    }

    /**
     * Margins are recorded on every call, even when nothing is drawn, so later layout and redraws
     * use the latest page geometry. The holder is requested only once a container exists; a null
     * answer means it will come later through onLoaded. With async disabled the method stops after
     * loading, so no drawView is posted.
     */
    @android.support.annotation.AnyThread
    public void drawPage(Canvas canvas, final int top, final int left, int right, int bottom, boolean clearBitmap) {
        marginTop = top;
        marginLeft = left;
        marginRight = right;
        marginBottom = bottom;
        if (this.canvas == null || this.canvas != canvas) this.canvas = canvas;
        if (holder == null && manager.getContainer() != null) {
            holder = provider.loadDrawable(manager.getContainer(), this);
        }
        if (holder == null) {
            return;
        }
        if (config != null) {
            if (!config.isAsyncEnabled()) {
                return;
            }
        }
        final Canvas finalCanvas = canvas;
        // Painting happens later on the main thread, into the canvas captured here, with the
        // clearBitmap flag of this call.
        mainHandler.post(() -> drawView(clearBitmap, finalCanvas, left, top));
    }

    /**
     * Re-arms an instance after release by clearing destroyed, marks it ready to show, and
     * attaches the view.
     */
    @Override
    @MainThread
    public void onExposure(@NonNull View view) {
        destroyed.set(false);
        layoutReady.set(true);
        ensureAttached();
    }

    /**
     * Redraws with a forced bitmap re-render because the holder may be new; refreshState is posted
     * after drawPage's drawView on the same handler, so it runs after the view has been attached.
     */
    @Override
    public synchronized void onLoaded(TemplateViewHolder holder) {
        this.holder = holder;
        if (canvas != null) {
            drawPage(canvas, marginTop, marginLeft, marginRight, marginBottom, true);
            mainHandler.post(() -> refreshState());
        }
        scheduleShow();
    }

    @Override
    protected boolean onTouch(Context context, View view, MotionEvent event, int h, int v) {
        return false;
    }

    /**
     * Order matters: the view is detached before it is handed back through onViewReady, and the
     * bitmap is released before holder is cleared so the next drawPage loads a fresh holder.
     */
    @Override
    public synchronized void release() {
        Logger.d(LOG_TAG, this + ",Page onDestroy!");
        destroyed.set(true);
        layoutReady.set(false);
        state.set(-1);
        marginTop = 0;
        marginLeft = 0;
        marginRight = 0;
        marginBottom = 0;
        offsetY = 0;
        canvas = null;
        asyncHandler.removeCallbacksAndMessages(null);
        if (holder != null) {
            View holderView = holder.getView();
            if (holderView != null) {
                if (holderView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) holderView.getParent()).removeView(holderView);
                }
                holder.getProvider().onViewReady(holderView);
            }
            if (holder.getTemplate() != null) holder.getTemplate().release();
        }
        holder = null;
    }

    /**
     * Action codes: 0 hides, 1 applies page margins, 3 applies the scroll offset, and 6
     * re-evaluates. In non-scroll modes 6 shows the view only when this drawable is the current
     * page's template, by setting ready and recursing with 1; in scroll mode it recurses with 3.
     * Other codes only update state and attach the view.
     */
    void onAction(final int action) {
        if (destroyed.get()) {
            return;
        }
        setState(action);
        if (holder == null || holder.getView() == null) return;
        final View holderView = holder.getView();
        // Attaching first matters because both layout helpers return early for a view without a
        // parent.
        this.ensureAttached();
        if (action == 0) {
            holderView.post(() -> hideViewLater(holderView));
        } else if (action == 1) {
            applyPageLayout();
        } else if (action == 3) {
            applyOffsetLayout();
        } else if (action == 6) {
            // A null page mode also takes this non-scroll branch.
            if (manager.getPageMode() != PageMode.SCROLL) {
                PageBean pageBean = manager.getPageController();
                if (pageBean != null && pageBean.getContent() != null && pageBean.getContent().getTemplate() == this) {
                    layoutReady.set(true);
                    onAction(1);
                }
            } else {
                onAction(3);
            }
        }
    }

    @Override
    public int getHeight() {
        View holderView = holder != null ? holder.getView() : null;
        if (holderView != null && holderView.getMeasuredHeight() > 0) {
            return holderView.getMeasuredHeight();
        } else if (config != null && (config.getCacheSize() > 0)) {
            int height = DensityUtils.dp2px(config.getCacheSize());
            return height;
        } else if (holder == null) {
            return super.getHeight();
        } else {
            return super.getHeight();
        }
    }

}
