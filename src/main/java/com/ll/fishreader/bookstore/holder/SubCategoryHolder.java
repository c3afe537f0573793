/*
 * Renders one sub-category label in the horizontal row, enlarging and bolding the selected entry.
 */
package com.ll.fishreader.bookstore.holder;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import com.ll.fishreader.bookstore.adapter.SubCategoryAdapter.SubCategoryItem;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

public class SubCategoryHolder extends BaseItemHolder {

    private TextView tv;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category;
    }

    @Override
    public void initView() {
        tv = (TextView) findById(R.id.sub_category_tv);
    }

    @Override
    public void onBind(Object data, int pos) {
        // Expects a SubCategoryItem whose category is set; a null category would throw in
        // bindSubCategory.
        bindSubCategory((SubCategoryItem) data, pos);
    }

    public void bindSubCategory(SubCategoryItem item, int pos) {
        tv.setText(item.getCategory().getName());
        if (item.isSelected()) {
            // Sizes are passed as pixel values from DensityUtils.dp2px: 16 for the selected entry
            // and 12 for the others.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(16f));
            tv.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(12f));
            tv.setTextColor(getContext().getResources().getColor(R.color.common_text_light));
            tv.setTypeface(null, Typeface.NORMAL);
        }
        // The first entry gets 16 of left padding instead of 10, which widens the inset at the
        // start of the row.
        if (pos == 0) {
            tv.setPadding(DensityUtils.dp2px(16f), 0, DensityUtils.dp2px(10f), 0);
        } else {
            tv.setPadding(DensityUtils.dp2px(10f), 0, DensityUtils.dp2px(10f), 0);
        }
    }
}
