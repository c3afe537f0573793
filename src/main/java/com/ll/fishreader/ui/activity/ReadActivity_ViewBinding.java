/*
 * Connects ReadActivity's view fields to views in its layout and sends taps on eleven of those
 * views to the activity's handlers. The constructor looks up each required view by id under a root
 * view and casts it to the field's type. For a clickable view it also keeps the view and sets a
 * debouncing listener. unbind clears every field and listener, and may be called only once per
 * binding. The layout must already be in place when binding, because a required id that is not
 * found throws.
 */
package com.ll.fishreader.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.airbnb.lottie.LottieAnimationView;
import com.ll.fishreader.widget.page.PageView;
import com.ll.fishreader.widget.page.templates.view.TemplateViewContainer;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.freereader4.R;

/**
 * 阅读页的视图绑定（ButterKnife 生成式）。
 */
public class ReadActivity_ViewBinding implements Unbinder {
  /**
   * Set to null in unbind; that null marks the binding as already cleared.
   */
  private ReadActivity target;

  /**
   * These fields keep each clickable view so that unbind can remove its listener after the
   * activity's own fields are gone.
   */
  private View viewReadTvChaptersOrder;

  private View viewReadIvChaptersOrder;

  private View viewReadTvNightMode;

  private View viewReadBack;

  private View viewReadTvSetting;

  private View viewReadTvBrief;

  private View viewReadTvCategory;

  private View viewReadTvPreChapter;

  private View viewReadTvNextChapter;

  private View viewReadTvReoprterror;

  private View viewReadTvShuquan;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target) {
    // Binds against the window's decor view, so any view in the activity's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadActivity_ViewBinding(final ReadActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not found or the view has another class; the
    // quoted text names the field in that error.
    target.mAblTopMenu = Utils.findRequiredViewAsType(source, R.id.read_abl_top_menu, "field 'mAblTopMenu'", AppBarLayout.class);
    target.mPvPage = Utils.findRequiredViewAsType(source, R.id.read_pv_page, "field 'mPvPage'", PageView.class);
    target.mSbChapterProgress = Utils.findRequiredViewAsType(source, R.id.read_sb_chapter_progress, "field 'mSbChapterProgress'", SeekBar.class);
    // A clickable view is first found as a plain View and then cast, so the same object can be
    // stored, given to the field and given a listener.
    view = Utils.findRequiredView(source, R.id.read_tv_pre_chapter, "field 'mTvPreChapter' and method 'onPreChapterClick'");
    target.mTvPreChapter = Utils.castView(view, R.id.read_tv_pre_chapter, "field 'mTvPreChapter'", ImageView.class);
    viewReadTvPreChapter = view;
    // DebouncingOnClickListener ignores a repeat tap that comes before the last one has been
    // handled, so a fast double tap runs the handler only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreChapterClick(p0);
      }
    });
    // Next chapter is bound the same way as previous chapter: field, stored view and debounced
    // handler.
    view = Utils.findRequiredView(source, R.id.read_tv_next_chapter, "field 'mTvNextChapter' and method 'onNextChapterClick'");
    target.mTvNextChapter = Utils.castView(view, R.id.read_tv_next_chapter, "field 'mTvNextChapter'", ImageView.class);
    viewReadTvNextChapter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextChapterClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_category, "field 'mTvCategory' and method 'onCategoryClick'");
    target.mTvCategory = Utils.castView(view, R.id.read_tv_category, "field 'mTvCategory'", TextView.class);
    viewReadTvCategory = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategoryClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_night_mode, "field 'mTvNightMode' and method 'onNightModeClick'");
    target.mTvNightMode = Utils.castView(view, R.id.read_tv_night_mode, "field 'mTvNightMode'", TextView.class);
    viewReadTvNightMode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNightModeClick(p0);
      }
    });
    // The settings tap goes to onSettingClick along with the tapped view.
    view = Utils.findRequiredView(source, R.id.read_tv_setting, "field 'mTvSetting' and method 'onSettingClick'");
    target.mTvSetting = Utils.castView(view, R.id.read_tv_setting, "field 'mTvSetting'", TextView.class);
    viewReadTvSetting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSettingClick(p0);
      }
    });
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.read_ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.read_tv_brief, "field 'mTvBrief' and method 'onBriefClick'");
    target.mTvBrief = Utils.castView(view, R.id.read_tv_brief, "field 'mTvBrief'", TextView.class);
    viewReadTvBrief = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBriefClick(p0);
      }
    });
    // The id is spelled read_tv_reoprterror, and it must match the layout id exactly or binding
    // throws.
    view = Utils.findRequiredView(source, R.id.read_tv_reoprterror, "field 'mTvReportError' and method 'onReportErrorClick'");
    target.mTvReportError = Utils.castView(view, R.id.read_tv_reoprterror, "field 'mTvReportError'", TextView.class);
    viewReadTvReoprterror = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReportErrorClick(p0);
      }
    });
    target.mRvCategory = Utils.findRequiredViewAsType(source, R.id.read_rv_category, "field 'mRvCategory'", RecyclerView.class);
    target.mCoverLayout = Utils.findRequiredViewAsType(source, R.id.read_cover_layout, "field 'mCoverLayout'", FrameLayout.class);
    target.mDlSlide = Utils.findRequiredViewAsType(source, R.id.read_dl_slide, "field 'mDlSlide'", DrawerLayout.class);
    target.mTvPageTip = Utils.findRequiredViewAsType(source, R.id.read_tv_page_tip, "field 'mTvPageTip'", TextView.class);
    target.mLottieAnimationView = Utils.findRequiredViewAsType(source, R.id.read_add_coin, "field 'mLottieAnimationView'", LottieAnimationView.class);
    // Binds mTvShuquan and sends its taps to onShuquanClick.
    view = Utils.findRequiredView(source, R.id.read_tv_shuquan, "field 'mTvShuquan' and method 'onShuquanClick'");
    target.mTvShuquan = Utils.castView(view, R.id.read_tv_shuquan, "field 'mTvShuquan'", TextView.class);
    viewReadTvShuquan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShuquanClick(p0);
      }
    });
    target.mTvTopAdFree = Utils.findRequiredViewAsType(source, R.id.read_tv_top_adfree, "field 'mTvTopAdFree'", TextView.class);
    target.mTemplateViewContainer = Utils.findRequiredViewAsType(source, R.id.read_template_view_container, "field 'mTemplateViewContainer'", TemplateViewContainer.class);
    // onBackClick takes no argument, so the tapped view is not passed on.
    view = Utils.findRequiredView(source, R.id.read_back, "field 'mReadBack' and method 'onBackClick'");
    target.mReadBack = Utils.castView(view, R.id.read_back, "field 'mReadBack'", AppCompatImageView.class);
    viewReadBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
    target.mReadTvChapters = Utils.findRequiredViewAsType(source, R.id.read_tv_chapters, "field 'mReadTvChapters'", AppCompatTextView.class);
    // The order icon and the order label below both call onOrderChange, so tapping either one does
    // the same thing.
    view = Utils.findRequiredView(source, R.id.read_iv_chapters_order, "field 'mIvOrder' and method 'onOrderChange'");
    target.mIvOrder = Utils.castView(view, R.id.read_iv_chapters_order, "field 'mIvOrder'", ImageView.class);
    viewReadIvChaptersOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderChange();
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tv_chapters_order, "field 'mTvOrder' and method 'onOrderChange'");
    target.mTvOrder = Utils.castView(view, R.id.read_tv_chapters_order, "field 'mTvOrder'", TextView.class);
    viewReadTvChaptersOrder = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOrderChange();
      }
    });
    // mToolbar is looked up by the plain id toolbar, so the layout must have a Toolbar with that
    // id.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mShadowDivider = Utils.findRequiredViewAsType(source, R.id.shadow_divider, "field 'mShadowDivider'", View.class);
    // The field holds the ViewStub itself. Once the stub is inflated it leaves the hierarchy, and
    // this reference no longer points at a shown view.
    target.mReadGuideViewStub = Utils.findRequiredViewAsType(source, R.id.read_guide_viewStub, "field 'mReadGuideViewStub'", ViewStub.class);
    target.mReadTvSlide = Utils.findRequiredViewAsType(source, R.id.read_tv_slide, "field 'mReadTvSlide'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local first because the field is cleared before the activity's
    // fields are reset.
    ReadActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the old layout's views.
    target.mAblTopMenu = null;
    target.mPvPage = null;
    target.mSbChapterProgress = null;
    target.mTvPreChapter = null;
    target.mTvNextChapter = null;
    target.mTvCategory = null;
    target.mTvNightMode = null;
    target.mTvSetting = null;
    target.mLlBottomMenu = null;
    target.mTvBrief = null;
    target.mTvReportError = null;
    target.mRvCategory = null;
    target.mCoverLayout = null;
    target.mDlSlide = null;
    target.mTvPageTip = null;
    target.mLottieAnimationView = null;
    target.mTvShuquan = null;
    target.mTvTopAdFree = null;
    target.mTemplateViewContainer = null;
    target.mReadBack = null;
    target.mReadTvChapters = null;
    target.mIvOrder = null;
    target.mTvOrder = null;
    target.mToolbar = null;
    target.mShadowDivider = null;
    target.mReadGuideViewStub = null;
    target.mReadTvSlide = null;

    // Each listener holds the target, so removing it keeps a stored view from holding on to the
    // activity.
    viewReadTvChaptersOrder.setOnClickListener(null);
    viewReadTvChaptersOrder = null;
    viewReadIvChaptersOrder.setOnClickListener(null);
    viewReadIvChaptersOrder = null;
    viewReadTvNightMode.setOnClickListener(null);
    viewReadTvNightMode = null;
    viewReadBack.setOnClickListener(null);
    viewReadBack = null;
    viewReadTvSetting.setOnClickListener(null);
    viewReadTvSetting = null;
    viewReadTvBrief.setOnClickListener(null);
    viewReadTvBrief = null;
    viewReadTvCategory.setOnClickListener(null);
    viewReadTvCategory = null;
    viewReadTvPreChapter.setOnClickListener(null);
    viewReadTvPreChapter = null;
    viewReadTvNextChapter.setOnClickListener(null);
    viewReadTvNextChapter = null;
    viewReadTvReoprterror.setOnClickListener(null);
    viewReadTvReoprterror = null;
    viewReadTvShuquan.setOnClickListener(null);
    viewReadTvShuquan = null;
  }
}
