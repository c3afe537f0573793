/*
 * Binds one Book2 into a brief book row, showing its cover, title, author, short intro and message
 * count, and reports the row's exposure once.
 */
package com.ll.fishreader.bookstore.holder;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.widget.RoundImageView;
import com.ll.freereader4.R;

public class BookBriefHolder extends BaseItemHolder {

    private RoundImageView cover;
    private TextView title;
    private TextView author;
    private TextView brief;
    private TextView msg;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_brief;
    }

    @Override
    public void initView() {
        cover = (RoundImageView) findById(R.id.book_brief_iv_portrait);
        title = (TextView) findById(R.id.book_brief_tv_title);
        author = (TextView) findById(R.id.book_brief_tv_author);
        brief = (TextView) findById(R.id.book_brief_tv_brief);
        msg = (TextView) findById(R.id.book_brief_tv_msg);
    }

    @Override
    public void onBind(Object data, int pos) {
        // Any item that is not a Book2 throws ClassCastException here.
        Book2 book = (Book2) data;
        bindBook(book, pos);
    }

    public void bindBook(Book2 book, int pos) {

        // Glide gets the application context, so the load follows the application's lifecycle
        // rather than the screen's. The default portrait shows while loading and on failure.
        Glide.with(App.getContext()).load(book.getCover())             // 要加载的图片
                .placeholder(R.drawable.ic_default_portrait)
                .error(R.drawable.ic_default_portrait)
                .crossFade()
                .into(cover);

        title.setText(book.getTitle());
        author.setText(book.getAuthor());
        brief.setText(book.getShortIntro());
        // The message count is formatted into the book_des_message string resource.
        msg.setText(App.getContext().getString(R.string.book_des_message, book.getMessageCount()));

        // report each item's exposure only once
        if (!book.reported) {
            StatTracker.report("library", StatTracker.create("postlist")
                    .put("attr", "")
                    .put("curpage_id", ReportUtils.sCurrentBookStoreCategory)
                    .putInt("p2", (pos + 1)));
            book.reported = true;
        }
    }

}
