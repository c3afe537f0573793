/*
 * Holds a list of items for a RecyclerView and splits each row into a RecyclerView holder and the
 * BaseItemHolder that subclasses supply. onCreateViewHolder builds the row view through the item
 * holder, and onBindViewHolder fills it and wires the clicks. A click goes first to the external
 * listener, then to the item holder's onClick, then to the adapter's onItemClick hook. Every list
 * change calls notifyDataSetChanged, so all rows are bound again.
 */
package com.ll.fishreader.ui.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of items, each row made by the BaseItemHolder createViewHolder returns. Clicks go to the
 * listeners and then to onItemClick/onItemLongClick.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> items = new ArrayList<>();
    protected OnItemClickListener mClickListener;
    protected OnItemLongClickListener mLongClickListener;

    protected abstract BaseItemHolder<T> createViewHolder(int viewType);

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The order matters: createItemView sets the holder's view and context, and initView then
        // finds child views through findById, which needs that view.
        BaseItemHolder<T> itemHolder = createViewHolder(viewType);
        View itemView = itemHolder.createItemView(parent);
        itemHolder.initView();
        // The BaseViewHolder constructor links the item holder back to it, which is what lets
        // getPos return a real position.
        return new BaseViewHolder(itemView, itemHolder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseItemHolder<T> itemHolder = ((BaseViewHolder) holder).itemHolder;
        itemHolder.onBind(getItem(position), position);
        // The bind-time position is captured in the lambda; it stays correct because every change
        // made through this adapter rebinds all rows.
        holder.itemView.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.onItemClick(v, position);
            }
            itemHolder.onClick(position);
            onItemClick(v, position);
        });
        holder.itemView.setOnLongClickListener(v -> {
            // Only the external listener decides whether the long press is consumed;
            // onItemLongClick still runs, but it cannot change the result, and it runs even
            // without a listener.
            boolean handled = mLongClickListener != null && mLongClickListener.onItemLongClick(v, position);
            onItemLongClick(v, position);
            return handled;
        });
    }

    protected void onItemClick(View view, int position) {
    }

    protected void onItemLongClick(View view, int position) {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns the live list, not a copy, so changes made through it show only after a notify call.
     */
    public List<T> getItems() {
        return items;
    }

    public void addItem(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addItem(int position, T item) {
        // Throws IndexOutOfBoundsException when the position is below 0 or above the current size.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshItems(List<T> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void removeItem(T item) {
        // List.remove(Object) removes only the first equal item; an item that is not in the list
        // leaves it unchanged, but all rows are still rebound.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeItems(List<T> list) {
        // removeAll drops every element equal to any element of the given list, including
        // duplicates.
        items.removeAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
