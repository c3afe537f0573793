/*
 * Hosts one child container, built by ContainerFactory from the container id of the template's
 * first item, and forwards the binding of that item to it. initBind must run before bindView,
 * which reuses the child built there. Both methods read getItems().get(0), so an empty item list
 * throws.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard2721;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.freereader4.R;

public class ContainerCard2721 extends ReportContainerBase {

    private ViewGroup rootView;
    private ContainerBase itemContainer;

    private TemplateCard2721 templateCard2721;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_2721;
    }

    @Override
    public void initView() {
        rootView = (ViewGroup) getItemView();
    }

    @Override
    public void initBind(TemplateBase base, int position) {
        templateCard2721 = (TemplateCard2721) base;
        TemplateBase itemBase = templateCard2721.getItems().get(0);
        itemContainer = ContainerFactory.buildAndInflate(getContext(), itemBase.getContainerId());
        itemContainer.onBind(itemBase, 0);
        rootView.addView(itemContainer.getItemView());
    }

    @Override
    public void bindView(TemplateBase base, int position) {
        boolean isSame = TemplateUtils.isSame(templateCard2721, base);
        // For a different template the child's view is detached and added again; the same child
        // instance is kept and is rebound below with the new first item.
        if (!isSame) {
            rootView.removeAllViews();
            rootView.addView(itemContainer.getItemView());
        }
        templateCard2721 = (TemplateCard2721) base;
        itemContainer.onBind(templateCard2721.getItems().get(0), 0);
    }

    @Override
    @Nullable
    public TemplateBase getTemplate() {
        return templateCard2721;
    }
}
