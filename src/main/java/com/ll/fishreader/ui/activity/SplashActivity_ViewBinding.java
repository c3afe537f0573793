/*
 * Connects SplashActivity's countdown label, cover image, title and description to its fields. It
 * also forwards clicks on the book area to jumpToReadActivity and clicks on the skip control to
 * jumpToNextActivity. The skip control (R.id.jump) is a different view from the countdown label
 * (R.id.jump_widget_3). unbind clears the fields and detaches both listeners, and may run only
 * once.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  /**
   * The two clickable views have no field in the activity, so the binding keeps them here for
   * unbind.
   */
  private View clickRectView;
  private View jumpView;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(final SplashActivity target, View source) {
    this.target = target;

    View view;
    target.txvJump = Utils.findRequiredViewAsType(source, R.id.jump_widget_3, "field 'txvJump'", AppCompatTextView.class);
    target.ImgBook = Utils.findRequiredViewAsType(source, R.id.bookImg, "field 'ImgBook'", ShadowImageView.class);
    target.txvBookTitle = Utils.findRequiredViewAsType(source, R.id.bookTitle, "field 'txvBookTitle'", AppCompatTextView.class);
    target.txvBookDesc = Utils.findRequiredViewAsType(source, R.id.bookDesc, "field 'txvBookDesc'", AppCompatTextView.class);
    // The lookup throws if the layout lacks the view; only a listener is attached, and no field is
    // set.
    view = Utils.findRequiredView(source, R.id.clickRect, "method 'jumpToReadActivity'");
    clickRectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToReadActivity();
      }
    });
    view = Utils.findRequiredView(source, R.id.jump, "method 'jumpToNextActivity'");
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToNextActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a second call throws.
    this.target = null;

    target.txvJump = null;
    target.ImgBook = null;
    target.txvBookTitle = null;
    target.txvBookDesc = null;

    // Detaching the listeners removes their references to the activity.
    clickRectView.setOnClickListener(null);
    clickRectView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
