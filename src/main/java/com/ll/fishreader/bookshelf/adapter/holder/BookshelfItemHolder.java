/*
 * Draws one shelf grid cell from the Book inside a BookshelfItem: a cover loaded by Glide, the
 * title, and an update mark. initView looks up the three views once. onBind refills them for
 * whichever item the recycled holder now shows.
 */
package com.ll.fishreader.bookshelf.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

/**
 * A shelf cell: the cover, the title, and an "更新" mark while the book has unread chapters.
 */
public class BookshelfItemHolder extends BaseItemHolder<BookshelfItem> {
    private ImageView coverView;
    private TextView titleView;
    private TextView updateView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_bookshelf;
    }

    @Override
    public void initView() {
        coverView = (ImageView) findById(R.id.bookshelf_item_cover);
        titleView = (TextView) findById(R.id.bookshelf_item_title);
        updateView = (TextView) findById(R.id.bookshelf_item_update);
    }

    @Override
    public void onBind(BookshelfItem item, int position) {
        // Glide shows the loading drawable until the cover arrives and the error drawable if
        // loading fails. Loading into the same view replaces any request left from the item bound
        // before.
        Glide.with(getContext())
                .load(item.book.getCoverUrl())
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverView);
        titleView.setText(item.book.getTitle());
        // GONE rather than INVISIBLE, so the mark takes no space when the book has no update.
        updateView.setVisibility(item.book.hasUpdate() ? View.VISIBLE : View.GONE);
    }
}
