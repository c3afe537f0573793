/*
 * Fills one recommended-book row: it loads the cover with Glide into a custom target, sets the
 * title and joins up to two tags with a middle-dot separator. The first bind of each RecommendBook
 * object sends a one-time impression stat, guarded by the bean's reported flag. initView must run
 * before bindBook, because it finds the views and creates the cover target that bindBook uses.
 */
package com.ll.fishreader.booksearch.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.fishreader.booksearch.bean.RecommendBook;
import com.ll.fishreader.stat.StatTracker;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendBookHolder extends BaseItemHolder {
    private static final String SEPARATOR = " · ";
    private ShadowImageView coverView;
    private TextView titleTv;
    private TextView tagsTv;
    /**
     * Glide target built in initView that places the placeholder, the error drawable or the loaded
     * bitmap onto the shadowed cover view.
     */
    private ViewTarget coverTarget;

    public RecommendBookHolder() {
    }

    public void bindBook(RecommendBook b, int position) {
        String coverUrl = b.getCover();
        // With no cover URL no request is made, and the cover view is left as it is.
        if (!TextUtils.isEmpty(coverUrl)) {
            Glide.with(this.getContext()).load(coverUrl).asBitmap().placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error).into(this.coverTarget);
        }

        String title = b.getTitle();
        this.titleTv.setText(title);
        // Empty tags are skipped, so the list holds zero, one or two entries.
        List<String> tags = new ArrayList();
        if (!TextUtils.isEmpty(b.getFirstTag())) {
            tags.add(b.getFirstTag());
        }

        if (!TextUtils.isEmpty(b.getSecondTag())) {
            tags.add(b.getSecondTag());
        }

        StringBuilder tagSb = new StringBuilder();

        for(int i = 0; i < tags.size(); ++i) {
            String s = (String)tags.get(i);
            if (!TextUtils.isEmpty(s)) {
                tagSb.append(s).append(" · ");
            }
        }

        // drop the trailing separator
        int lastIndexOf = tagSb.lastIndexOf(" · ");
        // Example: tags A and B give "A · B · ", and the last separator is removed to leave "A ·
        // B". With no tags, lastIndexOf returns -1 and the text stays empty.
        if (lastIndexOf > -1) {
            tagSb.delete(lastIndexOf, lastIndexOf + " · ".length());
        }

        this.tagsTv.setText(tagSb);
        // The flag lives on the bean, so scrolling the row away and binding it again does not
        // report it twice. p2 is the 1-based position.
        if (!b.reported) {
            StatTracker.create("cnxz").put("attr", b.getAttr()).putInt("p2", position + 1).put("loc", b.getLoc()).report();
            b.reported = true;
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_recommend_book;
    }

    @Override
    public void initView() {
        this.coverView = (ShadowImageView)this.findById(R.id.item_search_recommend_book_cover);
        this.titleTv = (TextView)this.findById(R.id.item_search_recommend_book_title);
        this.tagsTv = (TextView)this.findById(R.id.item_search_recommend_book_tags);
        // The request uses asBitmap, so onResourceReady can cast its resource to Bitmap before
        // passing it to setResource.
        this.coverTarget = new ViewTarget(this.coverView) {
            public void setResource(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView)this.view).setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView)this.view).setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView)this.view).setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation glideAnimation) {
                this.setResource((Bitmap)resource, glideAnimation);
            }
        };
    }

    @Override
    public void onBind(Object data, int position) {
        this.bindBook((RecommendBook)data, position);
    }
}
