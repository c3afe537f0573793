package com.ll.fishreader.modulation.view.base;

import android.content.Context;
import android.view.View;

/**
 * A container that is a plain view inside another container rather than a list row.
 */
public interface IContainerViewBase<T> {
    View createItemView(Context context);

    void initView();

    void onBind(T data, Context context);

    void onClick();
}
