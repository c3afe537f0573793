/*
 * Recycler adapter for SearchResultBook rows, where every view type is drawn by a new
 * SearchResultHolder.
 */
package com.ll.fishreader.booksearch.adapter;

import com.ll.fishreader.booksearch.adapter.holder.SearchResultHolder;
import com.ll.fishreader.model.bean.SearchResultBook;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;

public class SearchResultAdapter extends BaseRecyclerAdapter<SearchResultBook> {
    public SearchResultAdapter() {
    }

    @Override
    protected BaseItemHolder<SearchResultBook> createViewHolder(int viewType) {
        return new SearchResultHolder();
    }
}
