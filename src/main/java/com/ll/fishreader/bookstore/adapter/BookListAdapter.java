/*
 * Lists one category's Book2 rows, each drawn by a SubCategoryBookHolder that receives the
 * category name given to the constructor.
 */
package com.ll.fishreader.bookstore.adapter;

import android.content.Context;

import com.ll.fishreader.bookstore.holder.SubCategoryBookHolder;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;

/**
 * A category's books; a row's show is reported under the category's name.
 */
public class BookListAdapter extends BaseRecyclerAdapter<Book2> {
    private final String categoryName;

    public BookListAdapter(Context context, String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    protected BaseItemHolder<Book2> createViewHolder(int viewType) {
        // Every view type gets the same kind of holder.
        return new SubCategoryBookHolder(categoryName);
    }
}
