/*
 * Connects MyFragment's view fields and its onClick handler to the inflated layout, and later
 * disconnects them. The constructor finds each view by id in source and stores it on the target.
 * For each of the twelve clickable ids it installs a listener that forwards to target.onClick. The
 * clickable views are also kept in this object's own fields so unbind can remove their listeners.
 * unbind clears the target's view fields and these references, and a second call throws.
 */
package com.ll.fishreader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.fishreader.widget.CommonSettingItem;
import com.ll.freereader4.R;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a later unbind sees null and throws.
   */
  private MyFragment target;

  /**
   * Each clickable view is held here only so unbind can detach its listener. Views without a click
   * handler, such as the name text, are not kept.
   */
  private View viewUserIcon;

  private View viewCoinNum;

  private View viewJuanNum;

  private View viewMoney;

  private View viewLogout;

  private View viewRecentRecord;

  private View viewInterestTag;

  private View viewHelp;

  private View viewFeedback;

  private View viewAboutUs;

  private View viewCoinLabel;

  private View viewJuanLabel;

  @UiThread
  public MyFragment_ViewBinding(final MyFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is absent or the view has another type; the quoted
    // description names the field in that error.
    target.mUserNameTv = Utils.findRequiredViewAsType(source, R.id.my_personal_name_text, "field 'mUserNameTv'", TextView.class);
    target.mTotalReadTimeTv = Utils.findRequiredViewAsType(source, R.id.my_personal_total_read_time_text, "field 'mTotalReadTimeTv'", TextView.class);
    target.mTodayReadTimeTv = Utils.findRequiredViewAsType(source, R.id.my_persional_today_read_time_text, "field 'mTodayReadTimeTv'", TextView.class);
    target.mDivider = Utils.findRequiredView(source, R.id.my_personal_text_divider, "field 'mDivider'");
    // A view that is both a field and a click target is found untyped first. It is then cast for
    // the field and given a listener.
    view = Utils.findRequiredView(source, R.id.my_personal_icon_img, "field 'mUserIconImg' and method 'onClick'");
    target.mUserIconImg = Utils.castView(view, R.id.my_personal_icon_img, "field 'mUserIconImg'", ImageView.class);
    viewUserIcon = view;
    // The debouncing listener drops rapid repeated clicks, then forwards the view to
    // MyFragment.onClick, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_coin_num, "field 'mCoinNumTv' and method 'onClick'");
    target.mCoinNumTv = Utils.castView(view, R.id.my_personal_coin_num, "field 'mCoinNumTv'", TextView.class);
    viewCoinNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_juan_num, "field 'mJuanNumTv' and method 'onClick'");
    target.mJuanNumTv = Utils.castView(view, R.id.my_personal_juan_num, "field 'mJuanNumTv'", TextView.class);
    viewJuanNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mOtherInfoTv = Utils.findRequiredViewAsType(source, R.id.my_personal_other_info, "field 'mOtherInfoTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.my_fragment_money, "field 'mChangeMoney' and method 'onClick'");
    target.mChangeMoney = Utils.castView(view, R.id.my_fragment_money, "field 'mChangeMoney'", CommonSettingItem.class);
    viewMoney = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_logout, "field 'mLogoutTv' and method 'onClick'");
    target.mLogoutTv = Utils.castView(view, R.id.my_fragment_logout, "field 'mLogoutTv'", TextView.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mDivider2 = Utils.findRequiredView(source, R.id.my_fragment_divider_2, "field 'mDivider2'");
    // This id is bound only for its click and has no field on MyFragment, so only the local
    // reference is stored.
    view = Utils.findRequiredView(source, R.id.my_fragment_recent_record, "method 'onClick'");
    viewRecentRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_user_interest_tag, "method 'onClick'");
    viewInterestTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_help, "method 'onClick'");
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_feedback, "method 'onClick'");
    viewFeedback = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_fragment_about_us, "method 'onClick'");
    viewAboutUs = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_coin_label, "method 'onClick'");
    viewCoinLabel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_personal_juan_label, "method 'onClick'");
    viewJuanLabel = view;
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
    MyFragment target = this.target;
    // Fails fast on a second unbind rather than running into null listener fields below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's view fields lets the destroyed view hierarchy be released while the
    // fragment object lives on.
    target.mUserNameTv = null;
    target.mTotalReadTimeTv = null;
    target.mTodayReadTimeTv = null;
    target.mDivider = null;
    target.mUserIconImg = null;
    target.mCoinNumTv = null;
    target.mJuanNumTv = null;
    target.mOtherInfoTv = null;
    target.mChangeMoney = null;
    target.mLogoutTv = null;
    target.mDivider2 = null;

    // Each listener is removed before its reference is dropped, so the views no longer hold
    // callbacks into the target.
    viewUserIcon.setOnClickListener(null);
    viewUserIcon = null;
    viewCoinNum.setOnClickListener(null);
    viewCoinNum = null;
    viewJuanNum.setOnClickListener(null);
    viewJuanNum = null;
    viewMoney.setOnClickListener(null);
    viewMoney = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
    viewRecentRecord.setOnClickListener(null);
    viewRecentRecord = null;
    viewInterestTag.setOnClickListener(null);
    viewInterestTag = null;
    viewHelp.setOnClickListener(null);
    viewHelp = null;
    viewFeedback.setOnClickListener(null);
    viewFeedback = null;
    viewAboutUs.setOnClickListener(null);
    viewAboutUs = null;
    viewCoinLabel.setOnClickListener(null);
    viewCoinLabel = null;
    viewJuanLabel.setOnClickListener(null);
    viewJuanLabel = null;
  }
}
