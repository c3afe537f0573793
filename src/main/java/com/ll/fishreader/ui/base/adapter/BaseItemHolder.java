package com.ll.fishreader.ui.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * One row's view logic: createItemView makes the row (from getItemLayoutId, or in code by
 * overriding onCreateItemView), initView finds its children, onBind fills them.
 */
public abstract class BaseItemHolder<T> {

    protected View view;
    protected Context context;
    BaseViewHolder holder;

    protected abstract int getItemLayoutId();

    public abstract void initView();

    public abstract void onBind(T data, int position);

    public View createItemView(ViewGroup parent) {
        context = parent.getContext();
        view = onCreateItemView(parent);
        return view;
    }

    protected View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent, false);
    }

    public View findById(int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return view;
    }

    /**
     * The adapter position of the row, or -1 when the holder is not in a list.
     */
    public int getPos() {
        return holder == null ? -1 : holder.getAdapterPosition();
    }

    public void onClick(int position) {
    }

    public void onViewAttachedToWindow(T data) {
    }

    public void onViewDetachedFromWindow(T data) {
    }
}
