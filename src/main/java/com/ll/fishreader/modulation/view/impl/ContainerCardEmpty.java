/*
 * Renders a card from a layout with no content: it finds no views, binds nothing and holds no
 * template, so getTemplate returns null.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.freereader4.R;

public class ContainerCardEmpty extends ContainerBase{

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_empty;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {

    }

    /**
     * Binding does nothing, so the view stays the same for any template.
     */
    @Override
    public void bindView(TemplateBase binder, int pos) {

    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return null;
    }
}
