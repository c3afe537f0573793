/*
 * Feeds a store page's card list from TemplateBase items through MergeTypeCardAdapter.
 */
package com.ll.fishreader.bookstore.adapter;

import com.ll.fishreader.modulation.adpter.MergeTypeCardAdapter;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.view.impl.ContainerCardEmpty;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;

/**
 * A store page's list: only server cards, no plain rows.
 */
public class GenderListAdapter extends MergeTypeCardAdapter<TemplateBase> {

    @Override
    protected BaseItemHolder<TemplateBase> realCreateViewHolder(int viewType) {
        // Any view type that reaches this method gets an empty container card, whatever the
        // viewType.
        return new ContainerCardEmpty();
    }
}
