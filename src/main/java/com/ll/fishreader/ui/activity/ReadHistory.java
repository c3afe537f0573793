/*
 * Shows reading history, rebuilt from BookDao on every onResume. For each reading record whose
 * book is still stored, it keeps the Book in books and a display item at the same index, so an
 * adapter position is also an index into books. A row opens the reader; its buttons add the book
 * to the shelf or delete its record, and the clear button deletes the record of every listed book,
 * and each of these reloads the list. An empty list shows the no-data text and hides the clear
 * button.
 */
package com.ll.fishreader.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.fishreader.bookshelf.ShelfBookAdder;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.ReadHistoryItem;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.stat.EventTracker;
import com.ll.fishreader.ui.adapter.holder.ReadHistoryViewHolder;
import com.ll.fishreader.ui.base.BaseRxActivity;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.ui.base.adapter.BaseViewHolder;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近阅读: the stored books that have a reading record, with where the reader stopped. A row opens
 * the book; its buttons add it to the shelf or drop its record; "清空" drops every record.
 */
public class ReadHistory extends BaseRxActivity {

    /**
     * These fields are never assigned in this class, yet getShowKey and initListeners dereference
     * them, so they must be set before those hooks run.
     */
    TextView mTitle;
    ImageView mBack;
    RecyclerView mRvContent;
    TextView mNoDataTv;
    TextView mClearHistoryTv;

    /**
     * Parallel to the adapter's items: index i in both refers to the same record.
     */
    private final List<Book> books = new ArrayList<>();
    private final HistoryAdapter adapter = new HistoryAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_read_history;
    }

    @Override
    protected void getShowKey() {
        mTitle.setText(R.string.read_history_title);
        mRvContent.setLayoutManager(new LinearLayoutManager(this));
        mRvContent.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        mBack.setOnClickListener(v -> finish());
        mClearHistoryTv.setOnClickListener(v -> clearHistory());
        // The position indexes books, which only works because books and the items stay aligned.
        adapter.setOnItemClickListener((v, position) ->
                ReadActivity.start(this, books.get(position), books.get(position).isInShelf()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up records that changed elsewhere, for example after
        // reading a book.
        loadHistory();
    }

    private void loadHistory() {
        // Cleared first so that books holds only the rows about to be built.
        books.clear();
        List<ReadHistoryItem> items = new ArrayList<>();
        for (ReadRecord record : BookDao.getInstance().getRecords()) {
            Book book = BookDao.getInstance().getBook(record.getBookId());
            if (book == null) {
                // A record whose book is gone is left out of both lists, which keeps their indexes
                // aligned.
                continue;
            }
            books.add(book);
            // With no chapter title the brief is empty, not the formatted text.
            String brief = record.getChapterTitle() == null ? "" : getString(R.string.read_history_brief, record.getChapterTitle());
            items.add(new ReadHistoryItem(book.getTitle(), book.getAuthor(), book.getCoverUrl(), book.isInShelf(), brief));
        }
        adapter.refreshItems(items);
        mNoDataTv.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        mClearHistoryTv.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void clearHistory() {
        // Reported as "qkjl_click".
        EventTracker.create("qkjl").report();
        // Only records of listed books are deleted; a record whose book is missing is kept.
        for (Book book : books) {
            BookDao.getInstance().deleteRecord(book.getBookId());
        }
        loadHistory();
    }

    private void removeRecord(int position) {
        BookDao.getInstance().deleteRecord(books.get(position).getBookId());
        loadHistory();
    }

    private void addToShelf(int position) {
        ShelfBookAdder.addBookToShelf(books.get(position), null, null);
        // Reloading rebuilds the rows so that the shelf state is read again from each Book.
        loadHistory();
    }

    private class HistoryAdapter extends BaseAdapter<ReadHistoryItem> {
        @Override
        protected BaseItemHolder<ReadHistoryItem> createViewHolder(int viewType) {
            return new ReadHistoryViewHolder();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base binding runs first. Then the row's two buttons get listeners that use the
            // position captured at bind time.
            super.onBindViewHolder(holder, position);
            ReadHistoryViewHolder row = (ReadHistoryViewHolder) ((BaseViewHolder) holder).itemHolder;
            row.getAddShelfButton().setOnClickListener(v -> addToShelf(position));
            row.getTrashIcon().setOnClickListener(v -> removeRecord(position));
        }
    }
}
