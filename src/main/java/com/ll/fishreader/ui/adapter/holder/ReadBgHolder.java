/*
 * Draws one reading-background swatch and its check mark. Every bind hides the mark, so the owner
 * calls select() after onBind on the row that is currently chosen.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.view.View;

import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

/**
 * A reading background swatch; the item is the colour. select() marks the chosen one.
 */
public class ReadBgHolder extends BaseItemHolder<Integer> {

    private View colorView;
    private View checkedView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_bg;
    }

    @Override
    public void initView() {
        colorView = findById(R.id.read_bg_view);
        checkedView = findById(R.id.read_bg_iv_checked);
    }

    @Override
    public void onBind(Integer color, int position) {
        // The Integer is used directly as a colour value, not as a resource id.
        colorView.setBackgroundColor(color);
        // Holders are reused, so without this reset a row that once showed the mark would keep it
        // after being bound to another colour.
        checkedView.setVisibility(View.GONE);
    }

    public void select() {
        checkedView.setVisibility(View.VISIBLE);
    }
}
