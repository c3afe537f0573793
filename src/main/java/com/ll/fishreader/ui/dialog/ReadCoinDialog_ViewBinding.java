/*
 * Links a ReadCoinDialog to its inflated layout. The constructor finds the five TextViews by id,
 * stores them in the dialog's fields, and wires the negative and positive views to
 * onNegativeClicked and onPositiveClicked. unbind undoes all of this and is called from
 * ReadCoinDialog.onDestroyView.
 */
package com.ll.fishreader.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

public class ReadCoinDialog_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind is detected.
   */
  private ReadCoinDialog target;

  private View negativeView;

  private View positiveView;

  /**
   * Every lookup is required: a missing id or a wrong view type makes the constructor throw, with
   * the quoted field text in the message. Debouncing listeners ignore clicks that follow each
   * other quickly, so a fast double tap runs the handler once.
   */
  @UiThread
  public ReadCoinDialog_ViewBinding(ReadCoinDialog target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.popup_title, "field 'mTvTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.popup_message, "field 'mTvMessage'", TextView.class);
    View negativeView = Utils.findRequiredView(source, R.id.popup_negative, "field 'mTvNegative' and method 'onNegativeClicked'");
    target.mTvNegative = Utils.castView(negativeView, R.id.popup_negative, "field 'mTvNegative'", TextView.class);
    this.negativeView = negativeView;
    negativeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClicked();
      }
    });
    View positiveView = Utils.findRequiredView(source, R.id.popup_positive, "field 'mTvPositive' and method 'onPositiveClicked'");
    target.mTvPositive = Utils.castView(positiveView, R.id.popup_positive, "field 'mTvPositive'", TextView.class);
    this.positiveView = positiveView;
    positiveView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClicked();
      }
    });
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.popup_prompt, "field 'mTvPrompt'", TextView.class);
  }

  /**
   * Throws if called a second time. Otherwise it clears the dialog's view fields and both click
   * listeners, so the discarded views no longer point back to the dialog.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReadCoinDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mTvNegative = null;
    target.mTvPositive = null;
    target.mTvPrompt = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
