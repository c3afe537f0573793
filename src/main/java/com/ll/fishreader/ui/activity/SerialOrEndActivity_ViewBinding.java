/*
 * Connects SerialOrEndActivity's back image, two tab titles and pager to its fields, and forwards
 * clicks on the image and titles to its handler methods. The binding keeps its own reference to
 * each view that gets a listener, so unbind can detach that listener. unbind clears all of it and
 * may run only once.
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

public class SerialOrEndActivity_ViewBinding implements Unbinder {
  private SerialOrEndActivity target;

  private View backView;
  private View maleTabView;
  private View femaleTabView;

  @UiThread
  public SerialOrEndActivity_ViewBinding(SerialOrEndActivity activity) {
    // Searches the whole window's view tree.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SerialOrEndActivity_ViewBinding(final SerialOrEndActivity target, View source) {
    this.target = target;

    View view;
    // Each clickable view is looked up once and then cast, because the same instance both fills a
    // field and receives a listener; a missing view throws an error with the given description.
    view = Utils.findRequiredView(source, R.id.activity_back_img, "field 'mBack' and method 'onBackClick'");
    target.mBack = Utils.castView(view, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    backView = view;
    // Butter Knife's debouncing listener ignores repeated clicks delivered in close succession
    // before the handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_title_text_male, "field 'mTabMale' and method 'onTabClick'");
    target.mTabMale = Utils.castView(view, R.id.activity_title_text_male, "field 'mTabMale'", TextView.class);
    maleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onTabClick can choose the tab by its id.
        target.onTabClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_title_text_female, "field 'mTabFemale' and method 'onTabClick'");
    target.mTabFemale = Utils.castView(view, R.id.activity_title_text_female, "field 'mTabFemale'", TextView.class);
    femaleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTabClick(p0);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.fragment_viewpager, "field 'mViewPager'", BaseViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SerialOrEndActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call throw instead of touching the fields again.
    this.target = null;

    target.mBack = null;
    target.mTabMale = null;
    target.mTabFemale = null;
    target.mViewPager = null;

    // Detaching the listeners drops their references to the activity.
    backView.setOnClickListener(null);
    backView = null;
    maleTabView.setOnClickListener(null);
    maleTabView = null;
    femaleTabView.setOnClickListener(null);
    femaleTabView = null;
  }
}
