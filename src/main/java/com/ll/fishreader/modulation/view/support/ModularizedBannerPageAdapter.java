/*
 * Supplies banner pages to a ViewPager: setData copies the items into the adapter's own list, and
 * each page is a container built from its item's container id and bound to that item.
 */
package com.ll.fishreader.modulation.view.support;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.ContainerFactory;
import com.ll.fishreader.modulation.view.base.ContainerBase;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a banner card: one container per item, built from the item's container id.
 */
public class ModularizedBannerPageAdapter extends PagerAdapter {
    private final Context context;
    private final List<TemplateBase> data = new ArrayList<>();

    public ModularizedBannerPageAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<TemplateBase> items) {
        data.clear();
        // A null list leaves the adapter with no pages.
        if (items != null) {
            data.addAll(items);
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TemplateBase item = data.get(position);
        // A new container is built every time a page is instantiated; nothing is reused between
        // pages.
        ContainerBase page = ContainerFactory.buildAndInflate(context, item.getContainerId());
        page.onBind(item, position);
        container.addView(page.getItemView());
        // The page view itself is the key the pager keeps; isViewFromObject matches it by identity
        // and destroyItem removes it from the container.
        return page.getItemView();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
