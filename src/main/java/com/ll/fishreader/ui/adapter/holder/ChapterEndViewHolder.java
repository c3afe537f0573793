/*
 * Binds a recommended book card shown at the end of a chapter. initView finds the views and builds
 * one ViewTarget that puts the placeholder, error image or loaded bitmap into the ShadowImageView.
 * Each bind loads the cover into that target, fills title, tags and brief, applies the tint colour
 * unless it is -1, and then reports a stat event with the page id, the 1-based position and the
 * book's attr. The constructor fixes the tint and page id for the holder's lifetime.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.ll.fishreader.model.bean.BookInfo;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class ChapterEndViewHolder extends BaseItemHolder<BookInfo> {

    /**
     * Built once in initView and reused for every bind of this holder.
     */
    private ViewTarget imageTarget;
    private ShadowImageView imageView;
    private TextView titleView;
    private TextView tag1View;
    private TextView tag2View;
    private TextView introView;
    private View dividerView;
    /**
     * -1 means keep the colours from the layout.
     */
    private int tintColor;
    private String pageId;

    public ChapterEndViewHolder(int tintColor, String pageId) {
        this.tintColor = tintColor;
        this.pageId = pageId;
    }

    /**
     * The stat event is sent on every bind, so a row bound again is reported again.
     */
    public void bindChapterEnd(BookInfo bookInfo, int position) {

        // asBitmap makes Glide deliver a Bitmap, which the target's onResourceReady casts.
        Glide.with(getContext())
                .load(bookInfo.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(imageTarget);
        titleView.setText(bookInfo.getTitle());
        tag1View.setText(bookInfo.getFirstTag());
        tag2View.setText(bookInfo.getSecondTag());
        introView.setText(bookInfo.getBrief());

        // The tint covers all four texts and the divider background.
        if (tintColor != -1) {
            titleView.setTextColor(tintColor);
            tag1View.setTextColor(tintColor);
            tag2View.setTextColor(tintColor);
            introView.setTextColor(tintColor);
            dividerView.setBackgroundColor(tintColor);
        }

        //数据上报
        StatTracker.create("qswxsxs")
                .put("curpage_id", pageId)
                .putInt("p2", position + 1)
                .put("attr", bookInfo.getAttr())
                .report();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.reader_view_chapter_end_item;
    }

    @Override
    public void initView() {
        imageView = (ShadowImageView) findById(R.id.chapter_end_item_siv);
        // The target sends the placeholder, error drawable and loaded bitmap to the
        // ShadowImageView; showBitmap is a plain helper called from onResourceReady.
        imageTarget = new ViewTarget(imageView) {
            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                ((ShadowImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation animation) {
                showBitmap((Bitmap) resource, animation);
            }
        };

        titleView = (TextView) findById(R.id.chapter_end_item_title);
        tag1View = (TextView) findById(R.id.chapter_end_item_tag1);
        tag2View = (TextView) findById(R.id.chapter_end_item_tag2);
        introView = (TextView) findById(R.id.chapter_end_item_brief_intro);
        dividerView = (View) findById(R.id.chapter_end_item_divider);
    }

    @Override
    public void onBind(BookInfo bookInfo, int position) {
        bindChapterEnd(bookInfo, position);
    }


}
