/*
 * Connects a PreferenceChoiceActivity to its layout: the constructor finds the back image, OK
 * button, title text and recycler view, stores them in the activity's fields, and routes clicks on
 * the first three to onBack, onBtnClick and onJumpClick. The three clickable views are kept in
 * fields so unbind can detach their listeners later.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

public class PreferenceChoiceActivity_ViewBinding implements Unbinder {
  private PreferenceChoiceActivity target;

  private View backView;

  private View okView;

  private View jumpView;

  @UiThread
  public PreferenceChoiceActivity_ViewBinding(PreferenceChoiceActivity target) {
    // Uses the window's decor view as the search root, so every bound id must exist somewhere in
    // the activity's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreferenceChoiceActivity_ViewBinding(final PreferenceChoiceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing; the description string names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.activity_back_img, "field 'mBtnBack' and method 'onBack'");
    target.mBtnBack = Utils.castView(view, R.id.activity_back_img, "field 'mBtnBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores a repeat click that arrives before the previous one has been
    // posted through, so a fast double tap calls onBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mBtnOk' and method 'onBtnClick'");
    target.mBtnOk = Utils.castView(view, R.id.btn_ok, "field 'mBtnOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    // The title text view is both the mTxvJump field and the target for onJumpClick.
    view = Utils.findRequiredView(source, R.id.activity_title_text, "field 'mTxvJump' and method 'onJumpClick'");
    target.mTxvJump = Utils.castView(view, R.id.activity_title_text, "field 'mTxvJump'", TextView.class);
    jumpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onJumpClick();
      }
    });
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.commend_rv, "field 'mRvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreferenceChoiceActivity target = this.target;
    // A null target means unbind already ran, so a second call fails here instead of dereferencing
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnBack = null;
    target.mBtnOk = null;
    target.mTxvJump = null;
    target.mRvContent = null;

    // Removing the listeners drops the anonymous handlers, which hold a reference to the activity.
    backView.setOnClickListener(null);
    backView = null;
    okView.setOnClickListener(null);
    okView = null;
    jumpView.setOnClickListener(null);
    jumpView = null;
  }
}
