/*
 * Backs the strip of sub-category chips, each a SubCategoryHolder drawing a SubCategoryItem, which
 * pairs a CategoryItem with a selected flag.
 */
package com.ll.fishreader.bookstore.adapter;

import com.ll.fishreader.bookstore.holder.SubCategoryHolder;
import com.ll.fishreader.bookstore.model.bean.CategoryItem;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;

/**
 * The strip of a category's sub-categories, "全部" first; one is selected.
 */
public class SubCategoryAdapter extends BaseAdapter<SubCategoryAdapter.SubCategoryItem> {

    @Override
    protected BaseItemHolder<SubCategoryItem> createViewHolder(int viewType) {
        return new SubCategoryHolder();
    }

    /**
     * Both fields are mutable; category is null and selected false until the setters run.
     */
    public static class SubCategoryItem {
        private CategoryItem category;
        private boolean selected;

        public CategoryItem getCategory() {
            return category;
        }

        public void setCategory(CategoryItem category) {
            this.category = category;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
