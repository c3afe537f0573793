package com.ll.fishreader.bookdetail.activity;

import android.support.annotation.au;
import android.support.annotation.i;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.f;

import com.ll.fishreader.bookdetail.widget.FlowLayout;
import com.ll.fishreader.widget.RefreshLayout;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class BookDetailActivity_ViewBinding implements Unbinder {
  private BookDetailActivity target;

  @au
  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // Looks views up from the window's decor view, so the layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @au
  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = f.b(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mViewPager = f.b(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mBriefIntroTitleTv = f.b(source, R.id.book_detail_brief_intro_title_tv, "field 'mBriefIntroTitleTv'", TextView.class);
    target.mCatalogueTv = f.b(source, R.id.book_detail_catalogue_tv, "field 'mCatalogueTv'", TextView.class);
    target.mTopRv = f.b(source, R.id.book_detail_top_rl, "field 'mTopRv'", RelativeLayout.class);
    target.mAddShelfBtn = f.b(source, R.id.book_detail_add_book_shelf_btn, "field 'mAddShelfBtn'", Button.class);
    target.mReadBtn = f.b(source, R.id.book_detail_read_btn, "field 'mReadBtn'", Button.class);
    target.mBackIv = f.b(source, R.id.book_detail_back_iv, "field 'mBackIv'", ImageView.class);
    target.mShareIv = f.b(source, R.id.book_detail_share_iv, "field 'mShareIv'", ImageView.class);
    target.mShuquanIv = f.b(source, R.id.book_detail_shuquan_iv, "field 'mShuquanIv'", ImageView.class);
    target.mIsOverTv = f.b(source, R.id.book_detail_status_isover, "field 'mIsOverTv'", TextView.class);
    target.mCoverIv = f.b(source, R.id.book_detail_cover_iv, "field 'mCoverIv'", ShadowImageView.class);
    target.mTitleTv = f.b(source, R.id.book_detail_title_tv, "field 'mTitleTv'", TextView.class);
    target.mAuthorTv = f.b(source, R.id.book_detail_author_tv, "field 'mAuthorTv'", TextView.class);
    target.mWordCountTv = f.b(source, R.id.book_detail_word_count_tv, "field 'mWordCountTv'", TextView.class);
    target.mTagsFl = f.b(source, R.id.book_detail_tags_fl, "field 'mTagsFl'", FlowLayout.class);
  }

  @Override
  @i
  public void unbind() {
    BookDetailActivity target = this.target;
    // A second unbind throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these fields are null, so the activity must not touch its views from then on.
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
