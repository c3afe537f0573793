/*
 * Extends BaseAdapter, whose item list is items, with footer rows placed after all items. Footer
 * view types are coded as offsets from Integer.MIN_VALUE, so onCreateViewHolder can map a type
 * back to its footer index, and onBindViewHolder passes footer positions to the provider's
 * bindView. When the last item is bound, the load-more listener fires unless it already fired at
 * the same item count.
 */
package com.ll.fishreader.widget.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.ui.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A BaseAdapter with footer rows after the items, and a load-more callback that runs when the last
 * item is bound, once for each item count.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter<T> {

    /**
     * Footer i gets view type MIN_VALUE + i, e.g. two footers use MIN_VALUE and MIN_VALUE + 1.
     */
    private static final int TYPE_FOOTER = Integer.MIN_VALUE;

    private final List<HeaderFooterProvider> footers = new ArrayList<>();
    private OnLoadMoreListener loadMoreListener;
    /**
     * Item count at which load-more last fired; -1 means never, so the first bind of the last item
     * fires it.
     */
    private int loadMoreAt = -1;

    public BaseRecyclerAdapter() {
    }

    public BaseRecyclerAdapter(Context context, AdapterOptions options) {
    }

    public int getItemSize() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= items.size()) {
            return TYPE_FOOTER + position - items.size();
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reverses the footer coding. A type whose offset falls outside 0 to footers.size() - 1
        // goes to the parent.
        int footer = viewType - TYPE_FOOTER;
        if (footer >= 0 && footer < footers.size()) {
            return new RecyclerView.ViewHolder(footers.get(footer).createView(parent)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            footers.get(position - items.size()).bindView(holder.itemView);
            return;
        }
        super.onBindViewHolder(holder, position);
        // Records the count before calling the listener, so rebinding the last row does not fire
        // it again. Only a changed item count, e.g. 20 then 40, arms it again.
        if (loadMoreListener != null && position == items.size() - 1 && loadMoreAt != items.size()) {
            loadMoreAt = items.size();
            loadMoreListener.onLoadMore();
        }
    }

    public void addFooterView(HeaderFooterProvider footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void removeFooterViews() {
        footers.clear();
        notifyDataSetChanged();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public interface HeaderFooterProvider {
        View createView(ViewGroup parent);

        void bindView(View view);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public static class AdapterOptions {
    }
}
