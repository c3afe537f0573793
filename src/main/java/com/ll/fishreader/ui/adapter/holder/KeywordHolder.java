/*
 * Puts one keyword string into a row's text view; initView must run before onBind so that the view
 * has been found.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.widget.TextView;

import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

/**
 * Row showing one keyword.
 */
public class KeywordHolder extends BaseItemHolder<String> {

    private TextView keywordView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_keyword;
    }

    @Override
    public void initView() {
        keywordView = (TextView) findById(R.id.keyword_tv_name);
    }

    @Override
    public void onBind(String data, int position) {
        keywordView.setText(data);
    }
}
