/*
 * Shows a list of strings, with each row bound by a KeywordHolder and all list handling left to
 * BaseAdapter.
 */
package com.ll.fishreader.ui.adapter;

import com.ll.fishreader.ui.adapter.holder.KeywordHolder;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;

/**
 * 简单的字符串RecyclerView Adapter
 */
public class StringAdapter extends BaseAdapter<String> {
    @Override
    protected BaseItemHolder<String> createViewHolder(int viewType) {
        return new KeywordHolder();
    }
}
