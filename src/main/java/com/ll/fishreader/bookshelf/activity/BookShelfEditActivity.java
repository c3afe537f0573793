/*
 * Lets the user pick shelf books and remove them. getShowKey wraps each book from BookDao in a
 * BookshelfItem and fills a three-column grid. initListeners toggles items in the selected set,
 * whose size and emptiness set the delete button's text and enabled state. deleteSelected deletes
 * each chosen book from BookDao, removes it from the grid and posts a BookRemoveEvent, then
 * empties the set. Selection compares BookshelfItem instances, because that class does not
 * override equals.
 */
package com.ll.fishreader.bookshelf.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ll.fishreader.RxBus;
import com.ll.fishreader.bookshelf.adapter.holder.BookshelfItemHolder;
import com.ll.fishreader.bookshelf.model.bean.BookshelfItem;
import com.ll.fishreader.event.BookRemoveEvent;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.adapter.BaseRecyclerAdapter;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shelf editing: tap books to select them, "删除" takes the selected ones off the shelf (each
 * removal is posted as a BookRemoveEvent for the shelf tab).
 */
public class BookShelfEditActivity extends BaseRxActivity {

    /**
     * Holds the same instances the adapter holds, so contains and remove match the exact cell
     * object.
     */
    private final Set<BookshelfItem> selected = new HashSet<>();
    private final BaseRecyclerAdapter<BookshelfItem> adapter = new BaseRecyclerAdapter<BookshelfItem>() {
        @Override
        protected BaseItemHolder<BookshelfItem> createViewHolder(int viewType) {
            return new BookshelfItemHolder() {
                @Override
                public void onBind(BookshelfItem item, int position) {
                    super.onBind(item, position);
                    // Selected cells are drawn at 0.4 alpha. Setting 1f otherwise is needed
                    // because holders are reused for other items and would keep a stale alpha.
                    getItemView().setAlpha(selected.contains(item) ? 0.4f : 1f);
                }
            };
        }
    };
    private TextView deleteView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, BookShelfEditActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bookshelf_edit;
    }

    @Override
    protected void getShowKey() {
        ((TextView) findViewById(R.id.activity_title_text)).setText(R.string.bookshelf_edit_title);
        RecyclerView list = findViewById(R.id.bookshelf_edit_rv);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(adapter);
        deleteView = findViewById(R.id.bookshelf_edit_delete);
        List<BookshelfItem> items = new ArrayList<>();
        // Wraps each shelf book in its own item, in the order getShelfBooks returns.
        for (Book book : BookDao.getInstance().getShelfBooks()) {
            BookshelfItem item = new BookshelfItem();
            item.book = book;
            items.add(item);
        }
        adapter.refreshItems(items);
        // Starts the button with a count of zero and disabled, since nothing is selected yet.
        updateDeleteText();
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.activity_back_img).setOnClickListener(v -> finish());
        adapter.setOnItemClickListener((v, position) -> {
            BookshelfItem item = adapter.getItem(position);
            // remove returns false when the item was not selected, so one call both unselects and
            // detects the case that needs an add.
            if (!selected.remove(item)) {
                selected.add(item);
            }
            // Redraws every cell so the toggled one picks up its new alpha.
            adapter.notifyDataSetChanged();
            updateDeleteText();
        });
        deleteView.setOnClickListener(v -> deleteSelected());
    }

    private void updateDeleteText() {
        deleteView.setText(getString(R.string.bookshelf_edit_delete, selected.size()));
        deleteView.setEnabled(!selected.isEmpty());
    }

    private void deleteSelected() {
        // Only BookDao and the adapter change inside the loop, not the set being iterated; the set
        // is cleared after the loop.
        for (BookshelfItem item : selected) {
            BookDao.getInstance().deleteBook(item.book.getBookId());
            adapter.removeItem(item);
            RxBus.getInstance().post(new BookRemoveEvent(item));
        }
        selected.clear();
        updateDeleteText();
    }
}
