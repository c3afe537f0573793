/*
 * Lists the chapters passed to setChapters in an adapter that exists from construction, so
 * chapters can arrive before the view does. A tap on a row reads the book stored by setCollBook,
 * so that book must be set before the list can be tapped. The tap starts ReadActivity with that
 * book. It also passes whether BookDao holds a book with the same id, checked at the moment of the
 * tap.
 */
package com.ll.fishreader.bookdetail.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.BookChapterBean;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.ui.base.BaseFragment;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

import java.util.List;

/**
 * The detail screen's second page: the book's chapters; tapping one opens the book in the reader.
 */
public class BookDetailCatalogueFragment extends BaseFragment {
    private Book collBook;
    private final BaseAdapter<BookChapterBean> chapterAdapter = new BaseAdapter<BookChapterBean>() {
        @Override
        protected BaseItemHolder<BookChapterBean> createViewHolder(int viewType) {
            return new ChapterHolder();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_book_detail_catalogue;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView chapterRv = view.findViewById(R.id.book_detail_catalogue_rv);
        chapterRv.setLayoutManager(new LinearLayoutManager(getContext()));
        chapterRv.setAdapter(chapterAdapter);
        // The flag is true when BookDao returns a book for collBook's id. It is looked up on every
        // tap, so a book stored after the list was shown is counted.
        chapterAdapter.setOnItemClickListener((v, position) -> ReadActivity.start(getContext(), collBook,
                BookDao.getInstance().getBook(collBook.getBookId()) != null));
    }

    public void setCollBook(Book collBook) {
        // Only stored here, and read when a row is tapped; nothing on screen changes.
        this.collBook = collBook;
    }

    /**
     * @param bookId the key of the book the chapters belong to
     */
    public void setChapters(String bookId, List<BookChapterBean> chapters) {
        // refreshItems replaces the rows with these chapters, whether or not the view exists yet.
        chapterAdapter.refreshItems(chapters);
    }

    /**
     * One row per chapter, showing only the chapter title from item_book_detail_chapter.
     */
    private static class ChapterHolder extends BaseItemHolder<BookChapterBean> {
        private TextView titleTv;

        @Override
        protected int getItemLayoutId() {
            return R.layout.item_book_detail_chapter;
        }

        @Override
        public void initView() {
            titleTv = (TextView) findById(R.id.book_detail_chapter_title_tv);
        }

        @Override
        public void onBind(BookChapterBean data, int position) {
            titleTv.setText(data.getTitle());
        }
    }
}
