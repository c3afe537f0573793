/*
 * RecyclerView adapter for bookshelf items; every view type is given a BookshelfItemHolder.
 */
package com.ll.fishreader.bookshelf.adapter;

import com.ll.fishreader.bookshelf.adapter.holder.BookshelfItemHolder;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;

public class BookshelfAdapter extends BaseRecyclerAdapter<BookshelfItem> {
    @Override
    protected BaseItemHolder<BookshelfItem> createViewHolder(int viewType) {
        return new BookshelfItemHolder();
    }
}
