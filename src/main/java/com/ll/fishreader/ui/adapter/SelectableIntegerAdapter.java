/*
 * Lists reading-background choices and marks one as selected. The selected index is set from a
 * PageStyle's ordinal, so the list order has to match the order in which PageStyle declares its
 * constants. A click lets the base adapter handle it, moves the selection to that row and rebinds
 * every row.
 */
package com.ll.fishreader.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ll.fishreader.ui.adapter.holder.ReadBgHolder;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.ui.base.adapter.BaseViewHolder;
import com.ll.fishreader.widget.page.PageStyle;

public class SelectableIntegerAdapter extends BaseAdapter<Integer> {

    private int selectedPosition;

    public void setSelectedStyle(PageStyle pageStyle) {
        selectedPosition = pageStyle.ordinal();
    }

    @Override
    protected BaseItemHolder<Integer> createViewHolder(int viewType) {
        return new ReadBgHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        ReadBgHolder itemHolder = (ReadBgHolder) ((BaseViewHolder) holder).itemHolder;
        if (selectedPosition == position) {
            itemHolder.select();
        }
    }

    /**
     * The base click handling runs first, then the selection moves and every row is rebound so the
     * highlight follows.
     */
    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        selectedPosition = position;
        notifyDataSetChanged();
    }
}
