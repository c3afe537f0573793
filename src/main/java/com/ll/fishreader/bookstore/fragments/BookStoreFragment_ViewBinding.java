/*
 * Connects BookStoreFragment to its layout. The constructor looks up each required view in source,
 * stores the typed ones in the fragment's fields, and sends clicks on the three tabs, the gift
 * image and the search icon to BookStoreFragment.onClick. The clickable views are also kept in
 * this object's own fields, because unbind must clear their listeners and the fragment has no
 * field for the gift image or the search icon. unbind undoes all of this and may run only once.
 */
package com.ll.fishreader.bookstore.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.freereader4.R;

public class BookStoreFragment_ViewBinding implements Unbinder {
    private BookStoreFragment target;

    private View viewTabMale;
    private View viewTabFemale;
    private View viewTabRecommend;
    private View viewHongbao;
    private View viewSearch;

    @UiThread
    public BookStoreFragment_ViewBinding(final BookStoreFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from source, and the description string
        // names the field and method in the error.
        view = Utils.findRequiredView(source, R.id.fragment_book_store_category_text_male, "field 'mTabMale' and method 'onClick'");
        target.mTabMale = Utils.castView(view, R.id.fragment_book_store_category_text_male, "field 'mTabMale'", TextView.class);
        viewTabMale = view;
        // The debouncing listener drops rapid repeat clicks. All five listeners call the same
        // onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_book_store_category_text_female, "field 'mTabFemale' and method 'onClick'");
        target.mTabFemale = Utils.castView(view, R.id.fragment_book_store_category_text_female, "field 'mTabFemale'", TextView.class);
        viewTabFemale = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_book_store_category_text_recommend, "field 'mTabCategory' and method 'onClick'");
        target.mTabCategory = Utils.castView(view, R.id.fragment_book_store_category_text_recommend, "field 'mTabCategory'", TextView.class);
        viewTabRecommend = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // findRequiredViewAsType looks up the view and casts it to the given class in one step,
        // failing on a wrong type.
        target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_root_layout, "field 'mRootLayout'", RelativeLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_book_store_viewpager, "field 'mViewPager'", BaseViewPager.class);
        // Bound as a plain View with no click listener; FloatWidgetHelper sets the click handling
        // later.
        target.mFloatWidget = Utils.findRequiredView(source, R.id.fragment_book_store_float, "field 'mFloatWidget'");
        view = Utils.findRequiredView(source, R.id.fragment_book_store_category_img_hongbao, "method 'onClick'");
        viewHongbao = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_search, "method 'onClick'");
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BookStoreFragment target = this.target;
        // target is cleared first, so a second unbind throws instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields and listeners drops the fragment's references to the views and stops
        // the views from calling back into the fragment.
        target.mTabMale = null;
        target.mTabFemale = null;
        target.mTabCategory = null;
        target.mRootLayout = null;
        target.mViewPager = null;
        target.mFloatWidget = null;

        viewTabMale.setOnClickListener(null);
        viewTabMale = null;
        viewTabFemale.setOnClickListener(null);
        viewTabFemale = null;
        viewTabRecommend.setOnClickListener(null);
        viewTabRecommend = null;
        viewHongbao.setOnClickListener(null);
        viewHongbao = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }
}
