/*
 * Connects MainActivity to its layout, looking every view up in the activity's decor view unless
 * another root is given. It assigns the pager and the four tab TextViews to the activity's fields,
 * and sends clicks on each tab to MainActivity.onClick through a debouncing listener. unbind
 * reverses this and may run only once.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.base.BaseViewPager;
import com.ll.freereader4.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Tab views are held here as well as in the activity, so unbind can remove their click listeners
   * after clearing the activity's fields.
   */
  private View tabBookShelfView;

  private View tabWebViewView;

  private View tabBookStoreView;

  private View tabMyView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks the id, so a missing tab or pager fails at bind
    // time instead of on first use.
    target.mVp = Utils.findRequiredViewAsType(source, R.id.tab_vp, "field 'mVp'", BaseViewPager.class);
    view = Utils.findRequiredView(source, R.id.main_tab_book_shelf, "field 'mTabBookShelf' and method 'onClick'");
    target.mTabBookShelf = Utils.castView(view, R.id.main_tab_book_shelf, "field 'mTabBookShelf'", TextView.class);
    tabBookShelfView = view;
    // ButterKnife's DebouncingOnClickListener ignores a second click that arrives before the first
    // has been handled, so a double tap does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_book_webview, "field 'mTabWebView' and method 'onClick'");
    target.mTabWebView = Utils.castView(view, R.id.main_tab_book_webview, "field 'mTabWebView'", TextView.class);
    tabWebViewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_book_store, "field 'mTabBookStore' and method 'onClick'");
    target.mTabBookStore = Utils.castView(view, R.id.main_tab_book_store, "field 'mTabBookStore'", TextView.class);
    tabBookStoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.main_tab_my, "field 'mTabMy' and method 'onClick'");
    target.mTabMy = Utils.castView(view, R.id.main_tab_my, "field 'mTabMy'", TextView.class);
    tabMyView = view;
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
    MainActivity target = this.target;
    // target is cleared just below, so a second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVp = null;
    target.mTabBookShelf = null;
    target.mTabWebView = null;
    target.mTabBookStore = null;
    target.mTabMy = null;

    // Each listener is removed before its view reference is dropped, so the views no longer call
    // into the activity.
    tabBookShelfView.setOnClickListener(null);
    tabBookShelfView = null;
    tabWebViewView.setOnClickListener(null);
    tabWebViewView = null;
    tabBookStoreView.setOnClickListener(null);
    tabBookStoreView = null;
    tabMyView.setOnClickListener(null);
    tabMyView = null;
  }
}
