/*
 * Fills one search-result row: it loads the cover through Glide, sets the title, intro, author and
 * category, and formats the word count. The first bind of each SearchResultBook object sends a
 * one-time search_res_0_show report with its attr, 1-based position and page id. initView must run
 * first, because it finds the views and builds the cover target that bindResult uses.
 */
package com.ll.fishreader.booksearch.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.SearchResultBook;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.utils.ReportUtils;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

import java.util.HashMap;
import java.util.Map;

public class SearchResultHolder extends BaseItemHolder {
    private static final String TAG = "SearchResultHolder";
    private ShadowImageView coverView;
    private TextView titleTv;
    private TextView briefIntroTv;
    private TextView authorTv;
    private TextView statusTv;
    private TextView catTv;
    private TextView wordCountTv;
    /**
     * Glide target that sets the placeholder, the error drawable or the bitmap directly on the
     * shadowed cover view.
     */
    private ViewTarget coverTarget;

    public SearchResultHolder() {
    }

    public void bindResult(SearchResultBook result, int position) {
        // The load runs even when the cover URL is empty; the placeholder appears while loading
        // and the error drawable appears on failure.
        Glide.with(this.getContext()).load(result.getCover()).asBitmap().placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error).into(this.coverTarget);
        this.titleTv.setText(result.getTitle());
        this.briefIntroTv.setText(result.getShortIntro());
        this.authorTv.setText(result.getAuthor());
        this.catTv.setText(result.getCategory());
        // Example: 25000 becomes "2.5万字" after dividing by 10000, and 5000 becomes "5000.0字".
        // Exactly 10000 is not greater than the limit, so it becomes "10000.0字". Zero shows the
        // dash form.
        String wordCountStr = "-字";
        float wordCount = result.getWordCount();
        if (wordCount > 10000.0F) {
            wordCountStr = String.format("%.1f万字", wordCount / 10000.0F);
        } else if (wordCount == 0.0F) {
            wordCountStr = "-字";
        } else {
            wordCountStr = String.format("%.1f字", wordCount);
        }

        this.wordCountTv.setText(wordCountStr);
        this.reportShow(result, position);
    }

    protected void reportShow(SearchResultBook result, int position) {
        // The flag is set before the report is sent, so each bean is counted once however often
        // its row is rebound. p2 is the 1-based row position sent as a string.
        if (!result.reported) {
            result.reported = true;
            Map<String, String> map = new HashMap(3);
            map.put("attr", result.getAttr());
            map.put("p2", String.valueOf(position + 1));
            map.put("curpage_id", result.getCurPageId());
            ReportUtils.count(App.getContext(), "search_res_0_show", map);
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_result;
    }

    @Override
    public void initView() {
        this.titleTv = (TextView)this.findById(R.id.search_result_title_tv);
        this.briefIntroTv = (TextView)this.findById(R.id.search_result_brief_intro_tv);
        this.authorTv = (TextView)this.findById(R.id.search_result_author_tv);
        this.statusTv = (TextView)this.findById(R.id.search_result_status_tv);
        this.catTv = (TextView)this.findById(R.id.search_result_cat_tv);
        this.wordCountTv = (TextView)this.findById(R.id.search_result_word_count_tv);
        this.coverView = (ShadowImageView)this.findById(R.id.search_result_cover);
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
        this.bindResult((SearchResultBook)data, position);
    }
}
