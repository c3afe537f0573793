/*
 * Base for views nested inside containers; unlike ContainerBase, it recreates its view on every
 * onBind. Each bind inflates the subclass layout, runs initView, binds the template and then calls
 * onViewBounded. Clicks go to an optional external listener, then to onClick and onViewClicked
 * with the current template.
 */
package com.ll.fishreader.modulation.view.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.utils.Logger;

// View 的容器

public abstract class ContainerViewBase implements IContainerViewBase<TemplateBase> {

    //  子View
    protected View view;
    protected Context context;


    /**
     * 子类提供的布局资源 ID
     */
    protected abstract int getItemLayoutId();


    @Override
    public View createItemView(Context context) {
        // A throwaway FrameLayout serves only as the inflation parent for layout params; the
        // inflated view is not attached to it.
        view = onCreateItemView(new FrameLayout(context));
        return view;
    }

    public <V extends View> V findById(int id) {
        // Requires createItemView to have run first; before that, view is null and this call
        // throws.
        return view.findViewById(id);
    }

    @Override
    public void onBind(TemplateBase templateBase, Context context) {
        // Failures are logged and swallowed, so a throwing bindView leaves the new view partly
        // bound and skips onViewBounded.
        try {
            this.context = context;
            // Each bind inflates a new view, so listeners set through setOnViewClickListener on an
            // earlier view do not carry over, and getItemView returns the new instance.
            createItemView(context);
            initView();
            bindView(templateBase);
            onViewBounded(templateBase);
        } catch (Throwable e) {
            Logger.e("ContainerViewBase", e.getMessage(), e);
        }
    }

    @Override
    public void onClick() {
    }

    protected void onViewClicked(TemplateBase templateBase) {

    }

    protected void onViewBounded(TemplateBase templateBase) {

    }

    protected View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
    }

    protected abstract void bindView(TemplateBase templateBase);

    @Nullable
    public abstract TemplateBase getTemplate();

    @Nullable
    public View getItemView() {
        return view;
    }

    public Context getContext() {
        return context;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(new InnerViewClickListener(listener, this));
        }
    }

    private static class InnerViewClickListener implements View.OnClickListener {
        private View.OnClickListener proxyListener;
        private ContainerViewBase attachContainer;

        public InnerViewClickListener(@Nullable View.OnClickListener proxyListener, @Nullable ContainerViewBase attachContainer) {
            this.proxyListener = proxyListener;
            this.attachContainer = attachContainer;
        }

        @Override
        public void onClick(View v) {
            if (proxyListener != null) {
                proxyListener.onClick(v);
            }
            if (attachContainer != null) {
                attachContainer.onClick();
                attachContainer.onViewClicked(attachContainer.getTemplate());
            }
        }
    }
}
