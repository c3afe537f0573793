/*
 * Shows a titled card with one large item above a row of four smaller ones; the action text pages
 * through the template's items five at a time. initBind trims the list to whole groups of five,
 * inflates the middle child and the bottom row for the first group, and resets the page window.
 * bindView reruns initBind only for a different template, then rebinds the same child containers
 * to the current window, so paging never inflates new views.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ll.fishreader.modulation.protocol.base.Stat;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7020;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7020 extends ReportContainerBase {

    private TextView mTitleTv;
    private TextView mRightTv;
    private RelativeLayout mMiddleRl;
    private ContainerBase itemMiddle;
    private LinearLayout mBottomLl;
    private final int DEFAULT_BOTTOM_SHOW_SIZE = 4;

    /**
     * Bottom items per page, fixed by initBind. start is the middle item's index and end the last
     * bottom item's index, both inclusive.
     */
    private int realBottomShowSize;
    private int start;
    private int end;
    private TemplateCard7020 templateCard;
    private List<TemplateBase> itemTemplates;
    private List<ContainerBase> itemsBottom = new ArrayList<>();

    public ContainerCard7020() {
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7020;
    }

    @Override
    public void initBind(TemplateBase base, int position) {
        templateCard = (TemplateCard7020) base;
        itemTemplates = base.getItems();
        // keep only whole groups of five: one middle item plus four bottom items
        if (itemTemplates != null) {
            int size = itemTemplates.size();
            // With 12 items keptCount is 10, so items 10 and 11 are removed from the list returned
            // by getItems. With 3 items the list is emptied and the card shows no children.
            int keptCount = size - size % 5;
            if (itemTemplates.size() > keptCount) {
                itemTemplates.subList(keptCount, itemTemplates.size()).clear();
            }
        }

        // The old template's children go first, so a template with nothing to build shows none.
        itemsBottom.clear();
        mMiddleRl.removeAllViews();
        mBottomLl.removeAllViews();
        if (itemTemplates == null || itemTemplates.size() <= 0) {
            return;
        }

        itemMiddle = ContainerFactory.buildAndInflate(getContext(),
                itemTemplates.get(0).getContainerId());
        itemMiddle.getItemView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        itemMiddle.onBind(itemTemplates.get(0), 0);
        mMiddleRl.addView(itemMiddle.getItemView());

        start = 0;
        // The list now holds at least five items, so end is 4 and the first page covers indices 0
        // to 4.
        end = Math.min(DEFAULT_BOTTOM_SHOW_SIZE, itemTemplates.size());
        realBottomShowSize = end;

        for (int i = start + 1; i <= end; i++) {
            ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(),
                    itemTemplates.get(i).getContainerId());
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.weight = 1.0f;
            // Only the first bottom item has no left margin, which leaves 8 dp gaps between the
            // equally weighted items.
            if (i == 1) {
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
            // initBind also replaces templateCard; for the same template the field keeps the
            // instance from the earlier bind.
            initBind(base, position);
        }
        mTitleTv.setText(templateCard.getCardAttr().getTitle());
        String actionText = templateCard.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)) {
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(actionText);
            mRightTv.setOnClickListener(view -> {
                // Moves the window forward by one page of five. With 10 items, 0..4 becomes 5..9,
                // and the next click gives start 10, which wraps back to 0..4. The else branch
                // clamps end to the last index.
                start = start + realBottomShowSize + 1;
                end = end + realBottomShowSize + 1;
                if (start >= itemTemplates.size()) {
                    start = 0;
                    end = start + realBottomShowSize;
                } else if (end >= itemTemplates.size()) {
                    end = itemTemplates.size() - 1;
                }
                Stat stat = base.stat;
                // add stat
                EventTracker.create("hyp")
                        .put("viewed", stat.getViewId())
                        .put("mi", stat.getMi())
                        .put("modid", stat.getModId())
                        .report();
                // Passes the same template, so isSame holds and only the window is rebound.
                bindView(base, position);
            });
        } else {
            mRightTv.setVisibility(View.GONE);
        }
        //设置普通元素
        if (itemTemplates != null && itemTemplates.size() > 0) {
            // Children are rebound with the card's position, not the item index that initBind
            // used. bCount walks itemsBottom from its first container while i walks the window.
            itemMiddle.onBind(itemTemplates.get(start), position);
            int bCount = 0;
            for (int i = start + 1; i <= end; i++) {
                itemsBottom.get(bCount).onBind(itemTemplates.get(i), position);
                bCount++;
            }
        }
    }

    @Override
    public void initView() {
        mTitleTv = (TextView) findById(R.id.container_card7020_title);
        mRightTv = (TextView) findById(R.id.container_card7020_right_tv);
        mMiddleRl = (RelativeLayout) findById(R.id.container_card7020_fl);
        mBottomLl = (LinearLayout) findById(R.id.container_card7020_ll);
    }

    @Override
    @Nullable
    public TemplateBase getTemplate() {
        return templateCard;
    }
}
