/*
 * Backs one row of filter choices, each drawn by a SubCategoryScreenHolder from a FilterItem that
 * holds a name and a selected flag.
 */
package com.ll.fishreader.bookstore.adapter;

import com.ll.fishreader.bookstore.holder.SubCategoryScreenHolder;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;

/**
 * One row of filter choices (status or word count); one is selected.
 */
public class FilterAdapter extends BaseAdapter<FilterAdapter.FilterItem> {

    @Override
    protected BaseItemHolder<FilterItem> createViewHolder(int viewType) {
        return new SubCategoryScreenHolder();
    }

    public static class FilterItem {
        /**
         * The name is fixed at creation; only the selected flag changes, through setSelected.
         */
        private final String name;
        /**
         * Nothing here keeps a single choice selected, so whoever calls setSelected must also
         * clear the previous choice.
         */
        private boolean selected;

        public FilterItem(String name, boolean selected) {
            this.name = name;
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
