/*
 * Connects each view field of BookDetailActivity to its view in the layout, and clears them again.
 * The constructor looks up every id under a root view, the decor view by default, and throws a
 * descriptive exception if a view is missing or has the wrong type. unbind nulls all sixteen
 * fields and drops the activity reference, so a second unbind throws.
 */
package com.ll.fishreader.bookdetail.activity;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.fishreader.bookdetail.widget.FlowLayout;
import com.ll.fishreader.widget.RefreshLayout;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class BookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set at construction and nulled in unbind; a null value marks the bindings as cleared.
   */
  private BookDetailActivity target;

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // The window's decor view is used as the lookup root, so ids anywhere in the activity's
    // content are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    // Each lookup carries the field name, which appears in the exception message if the view is
    // absent or of another type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBriefIntroTitleTv = Utils.findRequiredViewAsType(source, R.id.book_detail_brief_intro_title_tv, "field 'mBriefIntroTitleTv'", TextView.class);
    target.mCatalogueTv = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_tv, "field 'mCatalogueTv'", TextView.class);
    target.mTopRv = Utils.findRequiredViewAsType(source, R.id.book_detail_top_rl, "field 'mTopRv'", RelativeLayout.class);
    target.mAddShelfBtn = Utils.findRequiredViewAsType(source, R.id.book_detail_add_book_shelf_btn, "field 'mAddShelfBtn'", Button.class);
    target.mReadBtn = Utils.findRequiredViewAsType(source, R.id.book_detail_read_btn, "field 'mReadBtn'", Button.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.book_detail_back_iv, "field 'mBackIv'", ImageView.class);
    target.mShareIv = Utils.findRequiredViewAsType(source, R.id.book_detail_share_iv, "field 'mShareIv'", ImageView.class);
    target.mShuquanIv = Utils.findRequiredViewAsType(source, R.id.book_detail_shuquan_iv, "field 'mShuquanIv'", ImageView.class);
    target.mIsOverTv = Utils.findRequiredViewAsType(source, R.id.book_detail_status_isover, "field 'mIsOverTv'", TextView.class);
    target.mCoverIv = Utils.findRequiredViewAsType(source, R.id.book_detail_cover_iv, "field 'mCoverIv'", ShadowImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.book_detail_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAuthorTv = Utils.findRequiredViewAsType(source, R.id.book_detail_author_tv, "field 'mAuthorTv'", TextView.class);
    target.mWordCountTv = Utils.findRequiredViewAsType(source, R.id.book_detail_word_count_tv, "field 'mWordCountTv'", TextView.class);
    target.mTagsFl = Utils.findRequiredViewAsType(source, R.id.book_detail_tags_fl, "field 'mTagsFl'", FlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookDetailActivity target = this.target;
    // Guards against unbinding twice, since the fields below were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind call trips the guard above.
    this.target = null;

    target.mRefreshLayout = null;
    target.mViewPager = null;
    target.mBriefIntroTitleTv = null;
    target.mCatalogueTv = null;
    target.mTopRv = null;
    target.mAddShelfBtn = null;
    target.mReadBtn = null;
    target.mBackIv = null;
    target.mShareIv = null;
    target.mShuquanIv = null;
    target.mIsOverTv = null;
    target.mCoverIv = null;
    target.mTitleTv = null;
    target.mAuthorTv = null;
    target.mWordCountTv = null;
    target.mTagsFl = null;
  }
}
