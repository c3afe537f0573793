/*
 * Binds five views of the read-history screen into fields of ReadHistory by resource id, and
 * clears them again in unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor searches any root view it is given. unbind may run only once.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

public class ReadHistory_ViewBinding implements Unbinder {
  private ReadHistory target;

  @UiThread
  public ReadHistory_ViewBinding(ReadHistory target) {
    // The decor view is the root of the whole window, so every id in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadHistory_ViewBinding(ReadHistory target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the given class;
    // the string names the field in that error.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title_text, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.activity_read_history_content_layout, "field 'mRvContent'", RecyclerView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.activity_read_history_no_data_text, "field 'mNoDataTv'", TextView.class);
    target.mClearHistoryTv = Utils.findRequiredViewAsType(source, R.id.clear_read_history_tv, "field 'mClearHistoryTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadHistory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind call throw rather than run again.
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mRvContent = null;
    target.mNoDataTv = null;
    target.mClearHistoryTv = null;
  }
}
