/*
 * Binds one Book2 into a sub-category list row, loading the cover as a bitmap into a
 * ShadowImageView and formatting the status and word count for display. One ViewTarget is created
 * in initView and reused by every bind. The category id given to the constructor is attached to
 * the one-time exposure report.
 */
package com.ll.fishreader.bookstore.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.ll.fishreader.model.bean.Book2;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class SubCategoryBookHolder extends BaseItemHolder {

    private ShadowImageView cover;
    private TextView title;
    private TextView briefIntro;
    private TextView status;
    private TextView category;
    private TextView wordCount;
    private TextView author;
    private ViewTarget coverTarget;
    /**
     * Sent as curpage_id in the exposure report.
     */
    private String categoryId;

    public SubCategoryBookHolder(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category_book;
    }

    @Override
    public void initView() {
        cover = (ShadowImageView) findById(R.id.sub_category_item_cover);
        title = (TextView) findById(R.id.sub_category_item_title_tv);
        briefIntro = (TextView) findById(R.id.sub_category_item_brief_intro_tv);
        author = (TextView) findById(R.id.sub_category_item_author_tv);
        status = (TextView) findById(R.id.sub_category_item_status_tv);
        category = (TextView) findById(R.id.sub_category_item_cat_tv);
        wordCount = (TextView) findById(R.id.sub_category_item_word_count_tv);
        // Routes Glide's placeholder, error drawable and result into the ShadowImageView. The cast
        // to Bitmap in onResourceReady holds because bindBook requests asBitmap.
        coverTarget = new ViewTarget(cover) {
            public void onBitmapReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation transition) {
                onBitmapReady((Bitmap) resource, transition);
            }
        };
    }

    @Override
    public void onBind(Object data, int pos) {
        Book2 book = (Book2) data;
        bindBook(book, pos);
    }

    public void bindBook(Book2 book, int pos) {
        Glide.with(getContext())             // 要加载的图片
                .load(book.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .centerCrop()
                .into(coverTarget);
        title.setText(book.getTitle());
        briefIntro.setText(book.getShortIntro());
        author.setText(book.getAuthor());
        category.setText(book.getCategoryName());

        // Only the exact string "0" gets the ongoing label; any other value, null included, shows
        // the other label.
        if ("0".equals(book.getStatus())) {
            status.setText("连载");
        } else {
            status.setText("出版");
        }

        String wc_str = book.getWordCount();
        float wc_f = 0f;
        // A null, non-numeric or out-of-int-range count leaves 0, which falls through to the
        // placeholder text.
        try {
            wc_f = Integer.valueOf(wc_str);
        } catch (Exception e) {
        }
        String info;
        // Above 10000 the count is shown in units of ten thousand with one decimal, so 1523000
        // becomes 152.3 with that unit. From 1 to 10000 the raw number prints with one decimal, so
        // 8000 becomes 8000.0. Zero or negative gets the placeholder.
        if (wc_f > 10000f) {
            info = String.format("%.1f万字", wc_f / 10000f);
        } else if (wc_f > 0f) {
            info = String.format("%.1f字", wc_f);
        } else {
            info = "- 万字";
        }
        wordCount.setText(info);
        // report each item's exposure only once
        if (!book.reported) {
            // The position is sent 1-based, so the first row reports 1.
            StatTracker.create("list")
                    .put("attr", book.getId())
                    .put("curpage_id", categoryId)
                    .putInt("p2", (pos + 1))
                    .report();
            book.reported = true;
        }
    }

}
