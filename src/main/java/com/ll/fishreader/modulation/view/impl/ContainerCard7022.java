/*
 * Shows a titled row of four equally weighted item containers; the action text pages through the
 * template's items four at a time. initBind trims the list to whole groups of four, inflates one
 * child per slot for the first page and sets the window start..end, where start is inclusive and
 * end exclusive. bindView reruns initBind only for a different template, then rebinds the existing
 * children to the items in the window.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.fishreader.modulation.protocol.base.Stat;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7022;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7022 extends ReportContainerBase {
    private TextView mTitleTv;
    private TextView mRightTv;
    private final int DEFAULT_BOTTOM_SHOW_SIZE = 4;
    private int realBottomShowSize;
    private int start;
    private int end;
    private TemplateCard7022 templateCard;
    private List<TemplateBase> itemTemplates;
    private List<ContainerBase> itemsBottom = new ArrayList<>();
    private LinearLayout mBottomLl;

    public ContainerCard7022() {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7022;
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findById(R.id.container_card7020_title);
        mRightTv = (TextView) findById(R.id.container_card7020_right_tv);
        mBottomLl = (LinearLayout) findById(R.id.container_card7020_ll);
    }

    @Override
    public void initBind(TemplateBase base, int position) {
        templateCard = (TemplateCard7022) base;
        itemTemplates = base.getItems();
        // keep only whole groups of four
        if (itemTemplates != null) {
            int size = itemTemplates.size();
            // With 10 items keptCount is 8, so items 8 and 9 are removed. Fewer than four items
            // leaves an empty list and no children.
            int keptCount = size - size % 4;
            if (itemTemplates.size() > keptCount) {
                itemTemplates.subList(keptCount, itemTemplates.size()).clear();
            }
        }

        // The old template's children go first, so a template with nothing to build shows none.
        itemsBottom.clear();
        mBottomLl.removeAllViews();
        if (itemTemplates == null || itemTemplates.size() <= 0) {
            return;
        }

        start = 0;
        // After trimming the list holds at least four items, so end and realBottomShowSize are
        // both 4.
        end = Math.min(DEFAULT_BOTTOM_SHOW_SIZE, itemTemplates.size());
        realBottomShowSize = end;

        mBottomLl.setOrientation(LinearLayout.HORIZONTAL);

        for (int i = 0; i < end; i++) {
            ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(),
                    itemTemplates.get(i).getContainerId());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.weight = 1.0f;
            // The first slot has no left margin and later ones get 8 dp, which spaces the weighted
            // slots evenly.
            if (i == 0) {
                p.leftMargin = 0;
            } else {
                p.leftMargin = DensityUtils.dp2px(8.0F);
            }
            itemContainer.onBind(itemTemplates.get(i), i);
            itemsBottom.add(itemContainer);
            mBottomLl.addView(itemContainer.getItemView(), p);
        }
    }

    @Override
    public void bindView(TemplateBase base, int position) {
        boolean isSame = TemplateUtils.isSame(templateCard, base);
        if (!isSame) {
            // For the same template templateCard is not replaced, so the title and action text
            // come from the instance stored earlier.
            initBind(base, position);
        }
        mTitleTv.setText(templateCard.getCardAttr().getTitle());
        String actionText = templateCard.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(actionText);
            mRightTv.setOnClickListener(view -> {
                // Advances by one page. With 8 items the window goes from 0..4 to 4..8; the next
                // click gives start 8, which reaches the size and wraps to 0..4. The else branch
                // caps end at the list size.
                start = start + realBottomShowSize;
                end = end + realBottomShowSize;
                if (start >= itemTemplates.size()) {
                    start = 0;
                    end = start + realBottomShowSize;
                } else if (end >= itemTemplates.size()) {
                    end = itemTemplates.size();
                }
                Stat stat = base.stat;
                // add stat
                EventTracker.create("hyp")
                        .put("viewed", stat.getViewId())
                        .put("mi", stat.getMi())
                        .put("modid", stat.getModId())
                        .report();
                // Passes the same template, so isSame holds and the call only rebinds the children
                // to the new window.
                bindView(base, position);
            });
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        //设置普通元素
        if (itemTemplates != null && itemTemplates.size() > 0) {
            int bCount = 0;
            // Slot bCount takes item i and is bound with the item's own index rather than the card
            // position.
            for (int i = start; i < end; i++) {
                itemsBottom.get(bCount).onBind(itemTemplates.get(i), i);
                bCount++;
            }
        }
    }

    @Override
    @Nullable
    public TemplateBase getTemplate() {
        return templateCard;
    }
}
