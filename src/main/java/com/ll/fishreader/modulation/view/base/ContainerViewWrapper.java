package com.ll.fishreader.modulation.view.base;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;

/**
 * Lets a ContainerViewBase stand where a list row (ContainerBase) is built: the row is a frame
 * that holds the view the wrapped container makes for each new template.
 */
public class ContainerViewWrapper extends ContainerBase {
    private final ContainerViewBase containerView;
    private TemplateBase template;

    private ContainerViewWrapper(ContainerViewBase containerView) {
        this.containerView = containerView;
    }

    /**
     * The container a registry class makes: a ContainerBase as it is, a ContainerViewBase wrapped.
     */
    public static ContainerBase wrap(Object container) {
        if (container instanceof ContainerViewBase) {
            return new ContainerViewWrapper((ContainerViewBase) container);
        }
        return (ContainerBase) container;
    }

    @Override
    protected int getItemLayoutId() {
        return 0;
    }

    @Override
    protected View onCreateItemView(ViewGroup parent) {
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    @Override
    public void initView() {
    }

    @Override
    protected void initBind(TemplateBase templateBase, int position) {
    }

    @Override
    protected void bindView(TemplateBase templateBase, int position) {
        if (templateBase == template) {
            return;
        }
        template = templateBase;
        containerView.onBind(templateBase, getContext());
        FrameLayout frame = (FrameLayout) getItemView();
        frame.removeAllViews();
        frame.addView(containerView.getItemView());
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return template;
    }
}
