/*
 * Screen shown after the last chapter. The status line reads finished or serial, according to an
 * intent flag, and the list shows other books by the same author. afterCreate looks the book up in
 * BookDao and, if it has an author, asks the presenter to search by that author. The presenter
 * answers through showSearchResults, which drops the current book and replaces the list. With no
 * stored book or no author, no search is made and the list stays empty; a row tap opens the book's
 * detail page.
 */
package com.ll.fishreader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.contract.SearchContract;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.presenter.ChapterEndPresenter;
import com.ll.fishreader.ui.adapter.holder.ChapterEndViewHolder;
import com.ll.fishreader.ui.base.BaseMVPActivity;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 读到最后一章之后：说明全书已完结或等待更新，并推荐同一作者的其他书
 */
public class ChapterEndActivity extends BaseMVPActivity<SearchContract.SearchPresenter>
        implements SearchContract.SearchView {
    private static final String EXTRA_BOOK_ID = "extra_book_id";
    private static final String EXTRA_FINISHED = "extra_finished";

    private String bookId;
    private BaseAdapter<BookInfo> adapter;

    /**
     * A context that is not an Activity gets FLAG_ACTIVITY_NEW_TASK, because Android needs a task
     * to start an activity from outside one.
     */
    public static void start(Context context, String bookId, boolean finished) {
        Intent intent = new Intent(context, ChapterEndActivity.class)
                .putExtra(EXTRA_BOOK_ID, bookId)
                .putExtra(EXTRA_FINISHED, finished);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_end;
    }

    @Override
    protected SearchContract.SearchPresenter createPresenter() {
        return new ChapterEndPresenter();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // bookId must be set before holders are created and before afterCreate runs, since both
        // read it.
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
    }

    @Override
    protected void getShowKey() {
        // A missing extra reads as false, which shows the serial text.
        boolean finished = getIntent().getBooleanExtra(EXTRA_FINISHED, false);
        ((TextView) findViewById(R.id.chapter_end_tv_status))
                .setText(finished ? R.string.chapter_end_finished : R.string.chapter_end_serial);
        findViewById(R.id.chapter_end_back).setOnClickListener(v -> finish());

        adapter = new BaseAdapter<BookInfo>() {
            @Override
            protected BaseItemHolder<BookInfo> createViewHolder(int viewType) {
                // Every holder gets -1 and the current book id.
                return new ChapterEndViewHolder(-1, bookId);
            }
        };
        adapter.setOnItemClickListener((view, position) ->
                BookDetailActivity.start(this, adapter.getItem(position).getBookId()));
        RecyclerView list = findViewById(R.id.chapter_end_rv);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void afterCreate() {
        Book book = BookDao.getInstance().getBook(bookId);
        // Without a stored book or an author there is nothing to search by, so the presenter is
        // never called.
        if (book != null && book.getAuthor() != null) {
            presenter.search(book.getAuthor());
        }
    }

    @Override
    public void showSearchResults(List<BookInfo> books) {
        // The filtered list is new and the input is left as it was. For example, results A, B (the
        // current book) and C show A and C.
        List<BookInfo> others = new ArrayList<>();
        for (BookInfo info : books) {
            if (!info.getBookId().equals(bookId)) {
                others.add(info);
            }
        }
        adapter.refreshItems(others);
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }
}
