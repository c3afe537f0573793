/*
 * Shows one search-history keyword in a row's text view. initView must find that view before
 * onBind casts the item to String and sets it.
 */
package com.ll.fishreader.booksearch.adapter.holder;

import android.widget.TextView;

import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

public class SearchHistoryHolder extends BaseItemHolder {
    private static final String TAG = "SearchHistoryHolder";
    private TextView wordTv;

    public SearchHistoryHolder() {
    }

    /**
     * The position argument is accepted but not used.
     */
    public void bindWord(String word, int position) {
        this.wordTv.setText(word);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_history;
    }

    @Override
    public void initView() {
        this.wordTv = (TextView)this.findById(R.id.search_history_word_tv);
    }

    @Override
    public void onBind(Object data, int position) {
        this.bindWord((String)data, position);
    }
}
