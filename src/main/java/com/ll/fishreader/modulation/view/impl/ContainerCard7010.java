/*
 * Renders a titled card that lists a window of the template's items, one child container per item,
 * and lets the action text rotate that window through the full list. bindView does all the work. A
 * new template resets the rotation queue and the display count. A click on the action sets
 * changeDisplay and calls bindView again, so the next batch is pulled from the queue and the
 * children are rebuilt. currentItemList and itemContainerBaseList stay in step: the i-th child
 * shows the i-th current item.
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
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7010;
import com.ll.fishreader.modulation.utils.TemplateUtils;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.stat.EventTracker;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class ContainerCard7010 extends ReportContainerBase {

    private static final int DEFAULT_DISPLAY_NUM = 3;
    private LinearLayout linearContainer;
    private TextView titleTv;
    private TextView actionTv;
    private TextView labelTv;
    private TemplateCard7010 templateCard7010;
    //默认展示几条
    private int displayNum = DEFAULT_DISPLAY_NUM;
    private boolean changeDisplay = false;
    /**
     * FIFO of the items not currently shown; together with currentItemList it holds all of the
     * template's items.
     */
    private Queue<TemplateBase> allItemQueue = new LinkedBlockingQueue<>();
    private List<TemplateBase> currentItemList = new ArrayList<>();

    private List<ContainerBase> itemContainerBaseList = new ArrayList();

    public ContainerCard7010() {
    }

    /**
     * Called with the currentItemList field itself. It returns the shown items to the queue's
     * tail, then takes the next displayNum from its head. Example with items A to E and displayNum
     * 3: the first call shows A B C and leaves D E; the next shows D E A and leaves B C; the next
     * shows B C D. Because displayNum never exceeds the item count, poll does not run out of
     * items.
     */
    private void pullDisplayItems(List<TemplateBase> currentItemList) {
        allItemQueue.addAll(currentItemList);
        currentItemList.clear();
        for (int i = 0; i < displayNum; i++) {
            currentItemList.add(allItemQueue.poll());
        }
    }

    @Override
    public void initView() {
        linearContainer = (LinearLayout) findById(R.id.container_card7010_container);
        titleTv = (TextView) findById(R.id.container_card7010_title);
        actionTv = (TextView) findById(R.id.container_card7010_action);
        labelTv = (TextView) findById(R.id.container_card7010_label);
    }

    /**
     * Left empty because bindView handles both the first bind and later ones.
     */
    @Override
    public void initBind(TemplateBase base, int position) {
    }

    @Override
    public void bindView(TemplateBase base, int position) {
        boolean isSame = TemplateUtils.isSame(templateCard7010, base);
        templateCard7010 = (TemplateCard7010) base;
        titleTv.setText(templateCard7010.getCardAttr().getTitle());
        String label = templateCard7010.getCardAttr().getLabel();
        if (!TextUtils.isEmpty(label)) {
            labelTv.setVisibility(View.VISIBLE);
            labelTv.setText(label);
        } else {
            labelTv.setVisibility(View.GONE);
        }
        String actionText = templateCard7010.getCardAttr().getActionText();
        if (!TextUtils.isEmpty(actionText)) {
            actionTv.setVisibility(View.VISIBLE);
            actionTv.setText(actionText);
            actionTv.setOnClickListener(view -> {
                Stat stat = base.stat;
                // add stat
                EventTracker.create("hyp")
                        .put("viewed", stat.getViewId())
                        .put("mi", stat.getMi())
                        .put("modid", stat.getModId())
                        .report();

                // Makes the bindView call below rotate the existing queue instead of resetting it,
                // although the template is the same.
                changeDisplay = true;
                bindView(templateCard7010, position);
            });
        } else {
            actionTv.setVisibility(View.GONE);
        }
        // Children are rebuilt only for a new template or after an action click; otherwise only
        // the loop at the end runs.
        if (!isSame || changeDisplay) {
            if (!changeDisplay) {
                List<TemplateBase> items = templateCard7010.getItems();
                // Reset from the template when a new template loads, then capped below.
                displayNum = templateCard7010.getMinCapacity();
                allItemQueue.clear();
                currentItemList.clear();
                if (items != null) {
                    allItemQueue.addAll(items);
                }
                // Caps displayNum at the item count, and a capacity of zero means show all.
                // Minimum capacity 3 with 2 items gives 2; capacity 0 with 5 items gives 5.
                if (allItemQueue.size() < displayNum || displayNum == 0) {
                    displayNum = allItemQueue.size();
                }
            }
            changeDisplay = false;
            linearContainer.removeAllViews();
            itemContainerBaseList.clear();
            pullDisplayItems(currentItemList);
            for (int i = 0; i < currentItemList.size(); i++) {
                TemplateBase itemBase = currentItemList.get(i);
                ContainerBase itemContainer = ContainerFactory.buildAndInflate(getContext(),
                        itemBase.getContainerId());

                ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                itemContainer.getItemView().setLayoutParams(params);
                itemContainer.onBind(itemBase, i);
                itemContainerBaseList.add(itemContainer);
                linearContainer.addView(itemContainer.getItemView());
            }
        }
        // Runs on every bind, so binding the same template again refreshes the existing children
        // without inflating new ones.
        if (currentItemList != null) {
            for (int i = 0; i < currentItemList.size(); i++) {
                TemplateBase itemBase = currentItemList.get(i);
                ContainerBase container = itemContainerBaseList.get(i);
                container.onBind(itemBase, i);
            }
        }
    }

    @Override
    @Nullable
    public TemplateBase getTemplate() {
        return templateCard7010;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7010;
    }
}
