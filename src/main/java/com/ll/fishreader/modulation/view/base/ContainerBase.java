/*
 * Base holder for adapter items that binds a TemplateBase in a fixed order: initBind once, then
 * bindView, then the onViewBounded hook. Rx subscriptions registered through addDisposable are
 * cleared when the view detaches from the window. Clicks on the item view go first to any external
 * listener, then to the holder's onClick and onViewClicked.
 */
package com.ll.fishreader.modulation.view.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import android.support.annotation.Nullable;
import android.view.View;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.Logger;

public abstract class ContainerBase extends BaseItemHolder<TemplateBase> {

    // 标记: 第一次绑定
    protected boolean firstBind = true;
    // 记录 subscribe
    protected CompositeDisposable compositeDisposable;


    @Override
    public void onBind(TemplateBase templateBase, int position) {
        // Any exception is logged and swallowed, so a failure in initBind or bindView skips the
        // remaining steps for this bind.
        try {
            // initBind runs once per holder instance, so a recycled holder that rebinds a
            // different template goes only through bindView and onViewBounded.
            if (firstBind) {
                firstBind = false;
                initBind(templateBase, position);
            }
            bindView(templateBase, position);
            onViewBounded(templateBase, position);
        } catch (Throwable e) {
            Logger.e("ContainerBase", e.getMessage(), e);
        }
    }

    protected void addDisposable(Disposable disposable) {
        // Created lazily, so holders that never subscribe allocate nothing.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void onViewAttachedToWindow(TemplateBase templateBase) {
        super.onViewAttachedToWindow(templateBase);
    }

    @Override
    public void onViewDetachedFromWindow(TemplateBase templateBase) {
        super.onViewDetachedFromWindow(templateBase);

        if (compositeDisposable != null) {
            // clear disposes the current subscriptions but keeps the composite usable, so a later
            // attach can add new ones.
            compositeDisposable.clear();
        }
    }

    protected void onViewClicked(TemplateBase templateBase, int position) {

    }

    protected void onViewBounded(TemplateBase templateBase, int position) {

    }

    protected abstract void initBind(TemplateBase templateBase, int position);

    protected abstract void bindView(TemplateBase templateBase, int position);

    @Nullable
    public abstract TemplateBase getTemplate();

    public void setOnViewClickListener(View.OnClickListener listener) {
        // Does nothing while view is null; the new listener replaces any listener set earlier on
        // the same view.
        if (view != null) {
            view.setOnClickListener(new InnerViewClickListener(listener, this));
        }
    }

    // 先回调外部监听器, 再通知所属容器
    private static class InnerViewClickListener implements View.OnClickListener {
        private View.OnClickListener proxyListener;
        private ContainerBase attachContainer;

        public InnerViewClickListener(@Nullable View.OnClickListener proxyListener, @Nullable ContainerBase attachContainer) {
            this.proxyListener = proxyListener;
            this.attachContainer = attachContainer;
        }

        @Override
        public void onClick(View v) {
            if (proxyListener != null) {
                proxyListener.onClick(v);
            }
            if (attachContainer != null) {
                attachContainer.onClick(attachContainer.getPos());
                attachContainer.onViewClicked(attachContainer.getTemplate(), attachContainer.getPos());
            }
        }
    }
}
