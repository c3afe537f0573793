/*
 * Binds a Book2 into the item_book_brief row: initView looks up the five views once, and each
 * onBind passes the book to bindBrief, which fills the cover image, title, author, short intro and
 * message count.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

public class BookBriefViewHolder extends BaseItemHolder<Book2> {

    private ImageView portraitView;
    protected TextView titleView;
    private TextView authorView;
    private TextView briefView;
    private TextView msgView;

    public void bindBrief(Book2 book, int position) {


        // The default portrait serves both while loading and on failure, and the loaded cover
        // fades in over it.
        Glide.with(getContext())
                .load(book.getCover())
                .placeholder(R.drawable.ic_default_portrait)
                .error(R.drawable.ic_default_portrait)
                .crossFade()
                .into(portraitView);

        titleView.setText(book.getTitle());
        authorView.setText(book.getAuthor());
        briefView.setText(book.getShortIntro());
        // The message count is formatted into the book_des_message string resource.
        msgView.setText(getContext().getResources().getString(R.string.book_des_message, book.getMessageCount()));
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_brief;
    }

    @Override
    public void onBind(Book2 data, int position) {
        bindBrief(data, position);
    }

    /**
     * Views come from item_book_brief and must be found here before any bind uses them.
     */
    @Override
    public void initView() {
        portraitView = (ImageView) findById(R.id.book_brief_iv_portrait);
        titleView = (TextView) findById(R.id.book_brief_tv_title);
        authorView = (TextView) findById(R.id.book_brief_tv_author);
        briefView = (TextView) findById(R.id.book_brief_tv_brief);
        msgView = (TextView) findById(R.id.book_brief_tv_msg);
    }
}
