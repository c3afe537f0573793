/*
 * Shows a titled list card whose child item views are stacked vertically, one per template item,
 * each built by ContainerFactory from the item's container id. All work happens in bindView, and
 * initBind is left empty. The header texts and the bottom divider are refreshed on every bind. The
 * child views are torn down and recreated only when the incoming template differs from the one
 * held; otherwise the existing children are rebound to the items at the same index.
 */
package com.ll.fishreader.modulation.view.impl;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ll.fishreader.FunctionRouter;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7030;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7030 extends ReportContainerBase {

    private TextView titleTv;
    private TextView actionTv;
    private TextView labelTv;
    private View bottomDivider;

    private LinearLayout linearContainer;
    /**
     * Items of the template the children were last built from; their indexes line up with
     * itemContainerBaseList.
     */
    private List<TemplateBase> itemList = new ArrayList<>();
    private List<ContainerBase> itemContainerBaseList = new ArrayList<>();

    private TemplateCard7030 templateCard7030;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7030;
    }

    @Override
    public void initView() {
        linearContainer = (LinearLayout) findById(R.id.container_card7030_container);
        titleTv = (TextView) findById(R.id.container_card7030_title);
        actionTv = (TextView) findById(R.id.container_card7030_action);
        labelTv = (TextView) findById(R.id.container_card7030_label);
        bottomDivider = findById(R.id.container_card7030_bottom_divider);
    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {

    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        // Compared before the field is overwritten below, since afterwards the held template would
        // always be the incoming one.
        boolean rebuild = !TemplateUtils.isSame(templateCard7030,templateBase);//判断是否需要重新绑定数据
        templateCard7030 = (TemplateCard7030) templateBase;

        String title = templateCard7030.getCardAttr().getTitle();
        // Title, label and action are each hidden when empty, so a missing value leaves no blank
        // gap.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
            titleTv.setText(title);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        String label = templateCard7030.getCardAttr().getLabel();
        if (!TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        } else {
            labelTv.setVisibility(View.GONE);
        }
        String actionText = templateCard7030.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)) {
            actionTv.setVisibility(View.VISIBLE);
            actionTv.setText(actionText);
            // The jump target is read from the held template at click time, so after a rebind the
            // button follows the newest card.
            actionTv.setOnClickListener(v -> FunctionRouter.route(getContext(),templateCard7030.getCardAttr().getActionJump(),null));
        } else {
            actionTv.setVisibility(View.GONE);
        }
        if (templateCard7030.isShowBottomDivider()) {
            bottomDivider.setVisibility(View.VISIBLE);
        } else {
            bottomDivider.setVisibility(View.GONE);
        }
        if (rebuild){
            // Old views and containers are dropped together so the layout and both lists stay in
            // step; a null item list leaves the card with no children.
            linearContainer.removeAllViews();
            itemContainerBaseList.clear();
            itemList = templateCard7030.getItems();
            for (int i = 0; itemList != null && i < itemList.size(); i++) {
                TemplateBase templateTemp = itemList.get(i);
                ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(),templateTemp.getContainerId());
                // Each child fills the width and wraps its height, giving a plain vertical list.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                itemContainer.getItemView().setLayoutParams(params);
                itemContainer.onBind(templateTemp,i);
                itemContainerBaseList.add(itemContainer);
                linearContainer.addView(itemContainer.getItemView());
            }
        }

        // Runs on every bind, so an unchanged template still pushes its items into the reused
        // children; after a rebuild, each child is bound a second time here.
        for (int i = 0; i < itemContainerBaseList.size(); i++) {
            TemplateBase templateTemp = itemList.get(i);
            ContainerBase itemContainer = itemContainerBaseList.get(i);
            itemContainer.onBind(templateTemp,i);
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard7030;
    }
}
