/*
 * Lists strings with one highlighted row. setSelectedPosition stores the index and rebinds all
 * rows, and each bind calls setDefaultColor on the holder at that index after the normal bind.
 * Clicks do not change the selection here.
 */
package com.ll.fishreader.ui.adapter;

import android.support.v7.widget.RecyclerView;

import com.ll.fishreader.ui.adapter.holder.ReadSettingSelectHolder;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.ui.base.adapter.BaseViewHolder;

public class SelectableStringAdapter extends BaseAdapter<String> {

    /**
     * Starts at 0, so the first row is highlighted until a position is set.
     */
    private int selectedPosition;

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;

        notifyDataSetChanged();
    }

    @Override
    protected BaseItemHolder<String> createViewHolder(int viewType) {
        return new ReadSettingSelectHolder();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The holder inside BaseViewHolder is the ReadSettingSelectHolder made by
        // createViewHolder.
        ReadSettingSelectHolder itemHolder = (ReadSettingSelectHolder) ((BaseViewHolder) holder).itemHolder;
        if (selectedPosition == position) {
            itemHolder.setDefaultColor();
        }
    }
}
