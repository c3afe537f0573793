/*
 * The RecyclerView holder that carries a row's BaseItemHolder and links that item holder back to
 * itself.
 */
package com.ll.fishreader.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The RecyclerView holder that carries a row's BaseItemHolder.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseItemHolder itemHolder;

    public BaseViewHolder(View itemView, BaseItemHolder itemHolder) {
        super(itemView);
        this.itemHolder = itemHolder;
        // This back link is what getPos on the item holder uses to ask for the adapter position.
        itemHolder.holder = this;
    }
}
