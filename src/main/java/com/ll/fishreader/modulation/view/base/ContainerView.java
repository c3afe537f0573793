package com.ll.fishreader.modulation.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.ContainerFactory;

/**
 * A view that shows one card outside a card list, built by the container registered for it.
 */
public class ContainerView extends FrameLayout {

    public ContainerView(Context context) {
        super(context);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(TemplateBase template) {
        ContainerBase container = ContainerFactory.buildAndInflate(getContext(), template.getContainerId());
        removeAllViews();
        addView(container.getItemView());
        template.setLocalIsVisibleToUser(true);
        container.onBind(template, 0);
    }
}
