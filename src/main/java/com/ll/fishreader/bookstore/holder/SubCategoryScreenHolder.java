/*
 * Renders one filter chip from a FilterAdapter.FilterItem, switching background and text colour by
 * selection state and widening the first chip's left padding.
 */
package com.ll.fishreader.bookstore.holder;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.fishreader.bookstore.adapter.FilterAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

public class SubCategoryScreenHolder extends BaseItemHolder {
    private TextView tv;
    private FrameLayout frame;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category_screen;
    }

    @Override
    public void initView() {
        tv = (TextView) findById(R.id.sub_category_status_item_tv);
        frame = (FrameLayout) findById(R.id.sub_category_status_item_fl);
    }

    @Override
    public void onBind(Object data, int pos) {
        // Data of any type other than FilterItem throws ClassCastException here.
        bindScreen((FilterAdapter.FilterItem) data, pos);
    }

    public void bindScreen(FilterAdapter.FilterItem item, int pos) {
        tv.setText(item.getName());
        // Background and colour both come from isSelected, so a chip changes only after its flag
        // is updated and the adapter redraws.
        if (item.isSelected()) {
            tv.setBackgroundResource(R.drawable.bg_sub_category_screen_selected);
            tv.setTextColor(getContext().getResources().getColor(R.color.tab_text_pressed));
        } else {
            tv.setBackgroundResource(R.drawable.bg_sub_category_screen_unselect);
            tv.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
        }
        // Padding goes on the frame, not the text: 10 on every side, except 16 on the left of the
        // first chip.
        if (pos == 0) {
            frame.setPadding(DensityUtils.dp2px(16f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
        } else {
            frame.setPadding(DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f), DensityUtils.dp2px(10f));
        }
    }
}
