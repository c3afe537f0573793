/*
 * Shows a book's intro text and a list of related books, taking either value before or after the
 * view exists. The intro is kept in a field and copied into the TextView once onViewCreated finds
 * it. The related books go straight into an adapter that exists from construction, and the list is
 * attached to it when the view is made. A tap on a related row reads that row's book back from the
 * adapter and opens its detail screen through BookDetailActivity, so the detail screens can chain.
 */
package com.ll.fishreader.bookdetail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

import java.util.List;

/**
 * The detail screen's first page: the book's intro and the related books; tapping one opens its
 * detail. Values set before the view exists are shown once it does.
 */
public class BookDetailBriefIntroFragment extends BaseFragment {
    private TextView introTv;
    private String briefIntro;
    /**
     * The adapter is created with the fragment rather than with the view, so setRelatedBooks can
     * fill it before onViewCreated runs. Each row uses a RelatedBookHolder.
     */
    private final BaseAdapter<BookInfo> relatedAdapter = new BaseAdapter<BookInfo>() {
        @Override
        protected BaseItemHolder<BookInfo> createViewHolder(int viewType) {
            return new RelatedBookHolder();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_brief_intro;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        introTv = view.findViewById(R.id.book_detail_brief_intro_tv);
        // Shows a value set before the view existed; the text is null if setBriefIntro has not
        // been called yet.
        introTv.setText(briefIntro);
        RecyclerView relatedRv = view.findViewById(R.id.book_detail_related_rv);
        relatedRv.setLayoutManager(new LinearLayoutManager(getContext()));
        relatedRv.setAdapter(relatedAdapter);
        // position indexes the list last passed to refreshItems, so getItem returns the book on
        // the tapped row.
        relatedAdapter.setOnItemClickListener((v, position) ->
                BookDetailActivity.start(getContext(), relatedAdapter.getItem(position).getBookId()));
    }

    public void setBriefIntro(String briefIntro) {
        this.briefIntro = briefIntro;
        // introTv stays null until onViewCreated runs; until then only the field keeps the value,
        // and onViewCreated shows it.
        if (introTv != null) {
            introTv.setText(briefIntro);
        }
    }

    /**
     * @param bookId the key of the book the related ones belong to
     */
    public void setRelatedBooks(String bookId, List<BookInfo> relatedBooks) {
        relatedAdapter.refreshItems(relatedBooks);
    }

    /**
     * One row per related book, built from item_book_detail_related. initView looks up the title
     * and author views once, and onBind fills them for each book.
     */
    private static class RelatedBookHolder extends BaseItemHolder<BookInfo> {
        private TextView titleTv;
        private TextView authorTv;

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_book_detail_related;
        }

        @Override
        public void initView() {
            titleTv = (TextView) findById(R.id.book_detail_related_title_tv);
            authorTv = (TextView) findById(R.id.book_detail_related_author_tv);
        }

        @Override
        public void onBind(BookInfo data, int position) {
            titleTv.setText(data.getTitle());
            authorTv.setText(data.getAuthor());
        }
    }
}
