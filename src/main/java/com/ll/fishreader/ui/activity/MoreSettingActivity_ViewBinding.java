/*
 * Binds MoreSettingActivity's annotated fields to views looked up by id in a source view, and
 * routes clicks on five rows to the activity's handler methods. The constructor that takes only
 * the activity searches the window's decor view. unbind reverses this by nulling every bound field
 * and removing the row listeners, and it can succeed only once.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

/**
 * 更多设置。
 */
public class MoreSettingActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private MoreSettingActivity target;

  /**
   * Each clickable row view is kept so that unbind can remove its listener later.
   */
  private View volumeView;

  private View fullScreenView;

  private View convertTypeView;

  private View wakeLockTimeView;

  private View pageModeView;

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSettingActivity_ViewBinding(final MoreSettingActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup: a missing id fails with an exception whose message uses this description,
    // and castView then checks that the view is a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.more_setting_rl_volume, "field 'mRlVolume' and method 'onVolumeClick'");
    target.mRlVolume = Utils.castView(view, R.id.more_setting_rl_volume, "field 'mRlVolume'", RelativeLayout.class);
    volumeView = view;
    // DebouncingOnClickListener ignores a second click that arrives before its re-enable has run
    // on the main thread, so near-simultaneous taps call the toggle only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVolumeClick();
      }
    });
    target.mScVolume = Utils.findRequiredViewAsType(source, R.id.more_setting_sc_volume, "field 'mScVolume'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.more_setting_rl_full_screen, "field 'mRlFullScreen' and method 'onFullScreenClick'");
    target.mRlFullScreen = Utils.castView(view, R.id.more_setting_rl_full_screen, "field 'mRlFullScreen'", RelativeLayout.class);
    fullScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFullScreenClick();
      }
    });
    target.mScFullScreen = Utils.findRequiredViewAsType(source, R.id.more_setting_sc_full_screen, "field 'mScFullScreen'", SwitchCompat.class);
    view = Utils.findRequiredView(source, R.id.more_setting_rl_font_ts, "field 'mRlConvertType' and method 'onFontTSClick'");
    target.mRlConvertType = Utils.castView(view, R.id.more_setting_rl_font_ts, "field 'mRlConvertType'", RelativeLayout.class);
    convertTypeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFontTSClick();
      }
    });
    target.mScConvertType = Utils.findRequiredViewAsType(source, R.id.more_setting_sc_font_ts, "field 'mScConvertType'", SwitchCompat.class);
    target.mWakeLockTimeTv = Utils.findRequiredViewAsType(source, R.id.wake_lock_time_tv, "field 'mWakeLockTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wake_lock_time_rl, "field 'mWakeLockTimeRl' and method 'onPageWakeTimeClick'");
    target.mWakeLockTimeRl = Utils.castView(view, R.id.wake_lock_time_rl, "field 'mWakeLockTimeRl'", RelativeLayout.class);
    wakeLockTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageWakeTimeClick();
      }
    });
    target.mPageModeTv = Utils.findRequiredViewAsType(source, R.id.page_mode_tv, "field 'mPageModeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.page_mode_rl, "field 'mPageModeRl' and method 'onPageModeClick'");
    target.mPageModeRl = Utils.castView(view, R.id.page_mode_rl, "field 'mPageModeRl'", RelativeLayout.class);
    pageModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageModeClick();
      }
    });
    // The toolbar and back image get no listener here; the back image's click is set in the
    // activity's getShowKey.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mReadBack = Utils.findRequiredViewAsType(source, R.id.read_back, "field 'mReadBack'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    MoreSettingActivity target = this.target;
    // target is cleared first, so a repeated unbind throws instead of touching fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlVolume = null;
    target.mScVolume = null;
    target.mRlFullScreen = null;
    target.mScFullScreen = null;
    target.mRlConvertType = null;
    target.mScConvertType = null;
    target.mWakeLockTimeTv = null;
    target.mWakeLockTimeRl = null;
    target.mPageModeTv = null;
    target.mPageModeRl = null;
    target.toolbar = null;
    target.mReadBack = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // keeping it reachable.
    volumeView.setOnClickListener(null);
    volumeView = null;
    fullScreenView.setOnClickListener(null);
    fullScreenView = null;
    convertTypeView.setOnClickListener(null);
    convertTypeView = null;
    wakeLockTimeView.setOnClickListener(null);
    wakeLockTimeView = null;
    pageModeView.setOnClickListener(null);
    pageModeView = null;
  }
}
