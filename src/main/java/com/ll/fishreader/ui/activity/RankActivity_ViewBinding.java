/*
 * Binds RankActivity's back image, male and female title tabs, two category labels and view pager
 * from the activity's view tree into its fields. The two tabs and two labels all send clicks to
 * the single onClick(View), which tells them apart by id. Their views are kept in fields so unbind
 * can detach the listeners, and a second unbind call throws IllegalStateException.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.freereader4.R;

public class RankActivity_ViewBinding implements Unbinder {
  private RankActivity target;

  private View maleTabView;

  private View femaleTabView;

  private View popularView;

  private View searchView;

  @UiThread
  public RankActivity_ViewBinding(RankActivity target) {
    // Searches from the window's decor view, so every bound id must be present in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankActivity_ViewBinding(final RankActivity target, View source) {
    this.target = target;

    View view;
    // The back image is only assigned here; RankActivity attaches its click listener itself in
    // initListeners.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_title_text_male, "field 'mTabMale' and method 'onClick'");
    target.mTabMale = Utils.castView(view, R.id.activity_title_text_male, "field 'mTabMale'", TextView.class);
    maleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed through so onClick can switch on its id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_title_text_female, "field 'mTabFemale' and method 'onClick'");
    target.mTabFemale = Utils.castView(view, R.id.activity_title_text_female, "field 'mTabFemale'", TextView.class);
    femaleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_category_1, "field 'mTypePopular' and method 'onClick'");
    target.mTypePopular = Utils.castView(view, R.id.rank_category_1, "field 'mTypePopular'", TextView.class);
    popularView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rank_category_2, "field 'mTypeSearch' and method 'onClick'");
    target.mTypeSearch = Utils.castView(view, R.id.rank_category_2, "field 'mTypeSearch'", TextView.class);
    searchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Requires the view under this id to be a BaseViewPager, otherwise binding fails with an error
    // naming mViewPager.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_rank_viewpager, "field 'mViewPager'", BaseViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankActivity target = this.target;
    // A null target means bindings were already cleared, so a repeat call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTabMale = null;
    target.mTabFemale = null;
    target.mTypePopular = null;
    target.mTypeSearch = null;
    target.mViewPager = null;

    // Removing each listener drops the handler that references the activity.
    maleTabView.setOnClickListener(null);
    maleTabView = null;
    femaleTabView.setOnClickListener(null);
    femaleTabView = null;
    popularView.setOnClickListener(null);
    popularView = null;
    searchView.setOnClickListener(null);
    searchView = null;
  }
}
