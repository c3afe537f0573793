/*
 * Shows a fixed row of four entry texts; clicking one reports a tracking event tagged with the
 * current book store category and then opens another screen. All four texts share this object as
 * their click listener, set once in initView, and onClick tells them apart by view id. The
 * template is only stored for getTemplate; nothing from it is drawn.
 */
package com.ll.fishreader.modulation.view.impl;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateCard7050;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.ui.activity.CategoryActivity;
import com.ll.fishreader.ui.activity.RankActivity;
import com.ll.fishreader.ui.activity.SerialOrEndActivity;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.freereader4.R;

public class ContainerCard7050 extends ReportContainerBase implements View.OnClickListener{

    private TextView mTextRank;
    private TextView mTextCategory;
    private TextView mFinish;
    private TextView mSeries;
    private TemplateCard7050 mTemplateCard7050;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7050;
    }

    @Override
    public void initView() {
        mTextRank = (TextView) findById(R.id.container_card7050_item1);
        // Listeners are set here rather than on bind because the targets never depend on the
        // template.
        mTextRank.setOnClickListener(this);
        mTextCategory = (TextView) findById(R.id.container_card7050_item2);
        mTextCategory.setOnClickListener(this);
        mFinish = (TextView) findById(R.id.container_card7050_item3);
        mFinish.setOnClickListener(this);
        mSeries = (TextView) findById(R.id.container_card7050_item4);
        mSeries.setOnClickListener(this);

    }

    @Override
    public void initBind(TemplateBase templateBase, int pos) {
        mTemplateCard7050 = (TemplateCard7050) templateBase;
    }

    @Override
    public void bindView(TemplateBase templateBase, int pos) {
        // Only keeps the template; the four entries show static text from the layout.
        mTemplateCard7050 = (TemplateCard7050) templateBase;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplateCard7050;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.container_card7050_item1) {
            // Each branch reports its event before it navigates.
            EventTracker.create("tjphb")
                    .put("curpage_id",ReportUtils.sCurrentBookStoreCategory).report();
            Intent intent = new Intent(getContext(), RankActivity.class);
            getContext().startActivity(intent);

        } else if (id == R.id.container_card7050_item2) {
            EventTracker.create("tjfl")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            Intent intent = new Intent(getContext(), CategoryActivity.class);
            getContext().startActivity(intent);

        } else if (id == R.id.container_card7050_item3) {
            EventTracker.create("tjwb")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            // The third and fourth entries open the same screen, passing 1 here and 0 below.
            SerialOrEndActivity.start(getContext(), 1);

        } else if (id == R.id.container_card7050_item4) {
            EventTracker.create("tjlz")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory).report();
            SerialOrEndActivity.start(getContext(), 0);

        }
    }
}
