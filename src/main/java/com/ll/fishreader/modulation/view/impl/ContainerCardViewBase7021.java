/*
 * Shows a card holding a single child view, built from the first item of its template and laid out
 * at full width and 95dp high. It uses the ContainerViewBase family, whose onBind takes a context
 * instead of a position. bindView calls initBind only when the template changes, which builds and
 * binds the child. On every call, bindView then binds the first item again.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7021;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerViewBase;
import com.ll.fishreader.modulation.view.base.ReportContainerViewBase;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCardViewBase7021 extends ReportContainerViewBase {

    private List<ContainerViewBase> itemsBottom = new ArrayList<>();

    private LinearLayout mCardLi;

    private TemplateCard7021 templateCard;
    private List<TemplateBase> itemTemplates;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7021;
    }

    @Override
    public void initView() {
        mCardLi = (LinearLayout) findById(R.id.li_cart_7021);
    }

    @Override
    protected void bindView(TemplateBase bookStoreBaseTemplate) {
        if (!TemplateUtils.isSame(templateCard, bookStoreBaseTemplate)){
            initBind(bookStoreBaseTemplate);
        }
        // The isEmpty check covers a factory that returned null, in which case no child was added.
        if (itemTemplates != null && itemTemplates.size() > 0 && !itemsBottom.isEmpty()){
            // The loop runs once and binds only item 0, matching the single child that initBind
            // adds.
            for (int j = 0; j < 1; j++) {
                itemsBottom.get(j).onBind(itemTemplates.get(j),context);
            }
        }
    }

    public void initBind(TemplateBase bookStoreBaseTemplate) {
        templateCard = (TemplateCard7021) bookStoreBaseTemplate;
        itemTemplates = bookStoreBaseTemplate.getItems();
        itemsBottom.clear();
        if (itemTemplates != null && itemTemplates.size() > 0) {
            // Only the first item is turned into a view; any further items are ignored.
            ContainerViewBase itemContainer = ContainerFactory.buildView(itemTemplates.get(0).getContainerId());
            if (itemContainer != null) {
                // The height is fixed at 95dp instead of wrapping the child's content.
                LinearLayout.LayoutParams outLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(95f));
                itemContainer.onBind(itemTemplates.get(0),context);
                itemsBottom.add(itemContainer);
                View item = itemContainer.getItemView();
                mCardLi.addView(item, outLayoutParams);
            }
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }

    @Nullable
    @Override
    public View getItemView() {
        return view;
    }
}
