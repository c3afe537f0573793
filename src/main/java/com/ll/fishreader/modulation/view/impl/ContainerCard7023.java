/*
 * Shows a card with a title, an optional action text and a grid of book items in two rows of four,
 * where the action text pages through the items eight at a time. bindView calls initBind to
 * rebuild the grid only when the template changes. It then binds the current window [start, end)
 * of templates onto the eight child containers held in itemsBottom. Clicking the action text moves
 * the window, reports an event and calls bindView again, so start, end and realBottomShowSize are
 * state shared between the click handler and the binding loop.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.modulation.protocol.base.Stat;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7023;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：卡片， 卡片和书籍Item
 */
public class ContainerCard7023 extends ReportContainerBase {

    private TextView mTitleTv;
    private TextView mRightTv;
    private List<ContainerBase> itemsBottom = new ArrayList<>();

    private LinearLayout mBottomLl;

    private TemplateCard7023 templateCard;
    private List<TemplateBase> itemTemplates;
    //当前一批显示图书的开始和结束
    private int start,end;
    /**
     * One page fills two rows of four children, so initBind builds this many containers and the
     * item list is trimmed to a multiple of it.
     */
    private final int DEFAULT_BOTTOM_SHOW_SIZE = 8;
    /**
     * The distance the window moves per click; initBind sets it to end, which is 8 whenever the
     * grid is built.
     */
    private int realBottomShowSize;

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
    public void initBind(TemplateBase templateBase, int pos) {

        templateCard = (TemplateCard7023) templateBase;

        itemTemplates = templateBase.getItems();
        if (itemTemplates != null){
            // Cuts the list down to whole pages of eight by dropping the remainder at the tail.
            // With 13 items, size is 5 and leftSize is 8, so indices 8 to 12 are removed. With 7
            // items, leftSize is 0, so every item is removed and the early return below fires.
            int size = itemTemplates.size() % DEFAULT_BOTTOM_SHOW_SIZE;
            int leftSize = itemTemplates.size() - size;
            if (itemTemplates.size() > leftSize){
                itemTemplates.subList(leftSize,itemTemplates.size()).clear();
            }
        }
        // The old template's children go first, so a template with nothing to build shows none.
        itemsBottom.clear();
        mBottomLl.removeAllViews();
        if (itemTemplates == null || itemTemplates.size() <= 0){
            return;
        }
        // After trimming, the list holds at least eight items here, so the first page is 0 to 8
        // and each get in the loop below is in range.
        start = 0;
        end = Math.min(DEFAULT_BOTTOM_SHOW_SIZE,itemTemplates.size());
        realBottomShowSize = end;

        mBottomLl.setOrientation(LinearLayout.VERTICAL);
        for (int row = 0; row < 2; row++) {
            LinearLayout bottomLinearLayout = new LinearLayout(context);
            LinearLayout.LayoutParams bottomLinearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bottomLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Only the first row gets a 24dp bottom gap, which separates the two rows.
            bottomLinearLayoutParams.bottomMargin = DensityUtils.dp2px(row == 0 ? 24f : 0);
            bottomLinearLayout.setLayoutParams(bottomLinearLayoutParams);
            for (int i = 0; i < 4; i++) {
                // The container type comes from the template at column i, while the binding below
                // uses row * 4 + i, so the second row is built with the first row's container ids.
                ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(), itemTemplates.get(i).getContainerId());
                // Zero width with weight 1 shares the row width equally among the four children;
                // the first column has no left margin and the others have 8dp.
                LinearLayout.LayoutParams itemContainerLayoutParams = new LinearLayout.LayoutParams(0,  LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                if (i == 0) {
                    itemContainerLayoutParams.leftMargin = 0;
                } else {
                    itemContainerLayoutParams.leftMargin = DensityUtils.dp2px(8.0f);
                }

                int templatePos = row * 4 + i;
                itemContainer.onBind(itemTemplates.get(templatePos), templatePos);
                itemsBottom.add(itemContainer);
                View item = itemContainer.getItemView();
                bottomLinearLayout.addView(item, itemContainerLayoutParams);
            }
            mBottomLl.addView(bottomLinearLayout);
        }

    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        // Rebuilding only when the template differs keeps the eight children and the paging state
        // across rebinds of the same card; initBind also sets templateCard, which the lines below
        // read.
        if (!TemplateUtils.isSame(templateCard, templateBase)) {
            initBind(templateBase,pos);
        }
        mTitleTv.setText(templateCard.getCardAttr().getTitle());

        String actionText = templateCard.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)){
            mRightTv.setVisibility(View.VISIBLE);
            mRightTv.setText(actionText);
            mRightTv.setOnClickListener(v -> {
                // Advances the window by one page and wraps to the first page once start reaches
                // the list size. With 24 items the window goes 0 to 8, 8 to 16, 16 to 24; then
                // start becomes 24 and resets to 0 to 8.
                start = start + realBottomShowSize;
                end = end + realBottomShowSize;
                if (start >= itemTemplates.size()){
                    start = 0;
                    end = start + realBottomShowSize;
                }else if (end >= itemTemplates.size()){
                    end = itemTemplates.size();
                }
                // The event uses the stat of the template captured when the listener was set.
                Stat stat = templateBase.stat;
                EventTracker.create("hyp").put("viewed" , stat.getViewId())
                        .put("mi" , stat.getMi()).putInt("modid" , stat.getModId()).report();
                // Rebinding with the same template skips initBind, so only the header and the loop
                // below run, moving the new window onto the existing children.
                bindView(templateBase,pos);
            });
        }else{
            mRightTv.setVisibility(View.GONE);
        }
        if (itemTemplates != null && itemTemplates.size() > 0){
            // i indexes the eight children and j the templates in the window, so child i receives
            // template start + i, with its absolute index as the position.
            for (int i = 0 , j = start; j < end; i++,j++) {
                itemsBottom.get(i).onBind(itemTemplates.get(j),j);
            }
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }
}
