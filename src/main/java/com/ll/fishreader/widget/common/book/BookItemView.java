/*
 * Inflates one row layout into itself and keeps its four child views. setBookDetailBean fills them
 * from a BookInfo by fanning out to the cover, title, intro and tag setters, and each setter can
 * also be called alone.
 */
package com.ll.fishreader.widget.common.book;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

import java.util.List;

/**
 * A book row: cover, title, short intro and up to a few tags.
 */
public class BookItemView extends LinearLayout {

    private final ShadowImageView coverView;
    private final TextView titleView;
    private final TextView shortIntroView;
    private final LinearLayout tagsLayout;

    public BookItemView(Context context) {
        this(context, null);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with this view as root, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        inflate(context, R.layout.widget_common_book_item, this);
        coverView = findViewById(R.id.widget_common_book_item_cover);
        titleView = findViewById(R.id.widget_common_book_item_title);
        shortIntroView = findViewById(R.id.widget_common_book_item_short_intro);
        tagsLayout = findViewById(R.id.widget_common_book_item_tags);
    }

    public void setCoverUrl(String url) {
        // Glide shows the loading drawable while fetching and the error drawable if the load
        // fails.
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setShortIntro(String shortIntro) {
        shortIntroView.setText(shortIntro);
    }

    public void setTags(List<String> tags) {
        // Clears old tags first, so a reused row never keeps the previous book's tags; null input
        // leaves the row with no tags at all.
        tagsLayout.removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            // With a null root the call returns the inflated layout's own root, which must be a
            // TextView for this cast; addView then attaches it.
            TextView tagView = (TextView) inflate(getContext(), R.layout.widget_common_book_item_tag, null);
            tagView.setText(tag);
            tagsLayout.addView(tagView);
        }
    }

    public void setBookDetailBean(BookInfo book) {
        setCoverUrl(book.getCover());
        setTitle(book.getTitle());
        setShortIntro(book.getBrief());
        setTags(book.getTags());
    }
}
