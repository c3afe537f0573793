/*
 * Shows one option of a reader setting as text. Each bind resets the text to the plain dark
 * colour, so the owner calls setDefaultColor after onBind on the current option to draw it in the
 * highlight colour.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.widget.TextView;

import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

/**
 * One choice of a reader setting; setDefaultColor() shows it as the current choice.
 */
public class ReadSettingSelectHolder extends BaseItemHolder<String> {

    private TextView nameView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_setting_select;
    }

    @Override
    public void initView() {
        nameView = (TextView) findById(R.id.read_setting_select_tv_name);
    }

    @Override
    public void onBind(String data, int position) {
        nameView.setText(data);
        // This reset keeps a reused row from carrying over the highlight of the option it showed
        // before.
        nameView.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
    }

    public void setDefaultColor() {
        nameView.setTextColor(getContext().getResources().getColor(R.color.tab_text_pressed));
    }
}
