/*
 * Binds the reading-settings panel's views into a ReadSettingDialog's fields and wires its two
 * font-size buttons to the dialog's onFontSizeClick. The constructor looks up each view by id
 * under the given root and stores it in the target's field. It keeps the two clickable views so
 * that unbind can detach their listeners. unbind nulls every field it filled and may be called
 * only once per binding.
 */
package com.ll.fishreader.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

/**
 * 阅读设置面板的视图绑定（ButterKnife 生成式）。
 */
public class ReadSettingDialog_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value here marks the binding as already released.
   */
  private ReadSettingDialog target;

  /**
   * Kept only so unbind can remove this button's click listener; the target's field is nulled
   * separately.
   */
  private View viewReadSettingTvFontMinus;

  private View viewReadSettingTvFontPlus;

  @UiThread
  public ReadSettingDialog_ViewBinding(final ReadSettingDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the id is absent under
    // source or the view has another type, so a layout change breaks the binding at once.
    target.mSbBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_brightness, "field 'mSbBrightness'", SeekBar.class);
    // Found and cast in two steps because the same view also needs a click listener, and the
    // description names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.read_setting_tv_font_minus, "field 'mTvFontMinus' and method 'onFontSizeClick'");
    target.mTvFontMinus = Utils.castView(view, R.id.read_setting_tv_font_minus, "field 'mTvFontMinus'", ImageView.class);
    viewReadSettingTvFontMinus = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so one tap changes the font size by one step.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both buttons call the same method; the dialog tells minus from plus by the view it
        // receives.
        target.onFontSizeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_setting_tv_font_plus, "field 'mTvFontPlus' and method 'onFontSizeClick'");
    target.mTvFontPlus = Utils.castView(view, R.id.read_setting_tv_font_plus, "field 'mTvFontPlus'", ImageView.class);
    viewReadSettingTvFontPlus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFontSizeClick(p0);
      }
    });
    target.mSbFont = Utils.findRequiredViewAsType(source, R.id.read_setting_sb_font, "field 'mSbFont'", SeekBar.class);
    target.mCbBrightnessAuto = Utils.findRequiredViewAsType(source, R.id.read_setting_cb_brightness_auto, "field 'mCbBrightnessAuto'", CheckBox.class);
    target.mRvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_rv_bg, "field 'mRvBg'", RecyclerView.class);
    target.mTvMore = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_more, "field 'mTvMore'", TextView.class);
    target.mTvEyeCare = Utils.findRequiredViewAsType(source, R.id.read_setting_care_eyes_text, "field 'mTvEyeCare'", TextView.class);
    target.mReadSettingLiBg = Utils.findRequiredViewAsType(source, R.id.read_setting_li_bg, "field 'mReadSettingLiBg'", LinearLayout.class);
    target.mReadLineView = Utils.findRequiredViewAsType(source, R.id.read_setting_line, "field 'mReadLineView'", View.class);
    target.mReadSettingTvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_bg, "field 'mReadSettingTvBg'", TextView.class);
    target.mReadSettingTvBrightness = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_brightness, "field 'mReadSettingTvBrightness'", TextView.class);
    target.mReadSettingTvBrightnessAuto = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_brightness_auto, "field 'mReadSettingTvBrightnessAuto'", TextView.class);
    target.mReadSettingTvFont = Utils.findRequiredViewAsType(source, R.id.read_setting_tv_font, "field 'mReadSettingTvFont'", TextView.class);
    target.mIvBrightnessMinus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_minus, "field 'mIvBrightnessMinus'", ImageView.class);
    target.mIvBrightnessPlus = Utils.findRequiredViewAsType(source, R.id.read_setting_iv_brightness_plus, "field 'mIvBrightnessPlus'", ImageView.class);
    target.mReadSettingColorLayout = Utils.findRequiredViewAsType(source, R.id.read_setting_color_layout, "field 'mReadSettingColorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadSettingDialog target = this.target;
    // A second unbind throws here rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSbBrightness = null;
    target.mTvFontMinus = null;
    target.mTvFontPlus = null;
    target.mSbFont = null;
    target.mCbBrightnessAuto = null;
    target.mRvBg = null;
    target.mTvMore = null;
    target.mTvEyeCare = null;
    target.mReadSettingLiBg = null;
    target.mReadLineView = null;
    target.mReadSettingTvBg = null;
    target.mReadSettingTvBrightness = null;
    target.mReadSettingTvBrightnessAuto = null;
    target.mReadSettingTvFont = null;
    target.mIvBrightnessMinus = null;
    target.mIvBrightnessPlus = null;
    target.mReadSettingColorLayout = null;

    // Listeners are removed so the views no longer hold the anonymous listener and, through it,
    // the dialog.
    viewReadSettingTvFontMinus.setOnClickListener(null);
    viewReadSettingTvFontMinus = null;
    viewReadSettingTvFontPlus.setOnClickListener(null);
    viewReadSettingTvFontPlus = null;
  }
}
