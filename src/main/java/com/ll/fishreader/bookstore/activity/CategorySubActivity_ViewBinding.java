/*
 * Binds CategorySubActivity's twelve view fields to views in its layout and later clears them. The
 * one-argument constructor searches the activity window's decor view; the two-argument one
 * searches any given root. unbind nulls every field and the stored target, so it may run only
 * once; a second call throws IllegalStateException.
 */
package com.ll.fishreader.bookstore.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.RefreshLayout;
import com.ll.freereader4.R;

/**
 * Binds the views of CategorySubActivity and clears them again on unbind.
 */
public class CategorySubActivity_ViewBinding implements Unbinder {
    private CategorySubActivity target;

    /**
     * The activity's content view must already be set, or the decor view will not contain these
     * ids.
     */
    @UiThread
    public CategorySubActivity_ViewBinding(CategorySubActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CategorySubActivity_ViewBinding(CategorySubActivity target, View source) {
        this.target = target;

        // Each lookup throws, naming the field, when the id is missing or the view has another
        // type. A layout change that drops or retypes one of these views therefore fails here, at
        // bind time.
        target.mBookListRv = Utils.findRequiredViewAsType(source, R.id.category_sub_book_list_rv, "field 'mBookListRv'", RecyclerView.class);
        target.mHotTv = Utils.findRequiredViewAsType(source, R.id.category_sub_hot_tv, "field 'mHotTv'", TextView.class);
        target.mNewestTv = Utils.findRequiredViewAsType(source, R.id.category_sub_newest_tv, "field 'mNewestTv'", TextView.class);
        target.mSubCategoryRv = Utils.findRequiredViewAsType(source, R.id.sub_category_rv, "field 'mSubCategoryRv'", RecyclerView.class);
        target.mScreenLl = Utils.findRequiredViewAsType(source, R.id.category_sub_screen_more_ll, "field 'mScreenLl'", LinearLayout.class);
        target.mScreenTv = Utils.findRequiredViewAsType(source, R.id.category_sub_screen_tv, "field 'mScreenTv'", TextView.class);
        target.mStatusRv = Utils.findRequiredViewAsType(source, R.id.category_sub_status_rv, "field 'mStatusRv'", RecyclerView.class);
        target.mWordCountRv = Utils.findRequiredViewAsType(source, R.id.category_sub_word_count_rv, "field 'mWordCountRv'", RecyclerView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.category_sub_title_tv, "field 'mTitleTv'", TextView.class);
        target.mBackIv = Utils.findRequiredViewAsType(source, R.id.category_sub_back_iv, "field 'mBackIv'", ImageView.class);
        target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.category_sub_search, "field 'mSearchIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and the field cleared before the views are released, so
        // the null check marks the binding as spent.
        CategorySubActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the activity's references to its views.
        target.mBookListRv = null;
        target.mHotTv = null;
        target.mNewestTv = null;
        target.mSubCategoryRv = null;
        target.mScreenLl = null;
        target.mScreenTv = null;
        target.mStatusRv = null;
        target.mWordCountRv = null;
        target.mRefreshLayout = null;
        target.mTitleTv = null;
        target.mBackIv = null;
        target.mSearchIv = null;
    }
}
