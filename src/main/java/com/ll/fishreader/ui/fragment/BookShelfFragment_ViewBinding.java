/*
 * Assigns each view field of BookShelfFragment from the inflated layout by id, and clears them
 * again on unbind. Butter Knife's findRequiredViewAsType throws, naming the field, when a view is
 * missing or has the wrong type, so the layout must contain all thirteen ids with matching
 * classes. unbind drops the fragment reference first and then nulls every field, so the fragment
 * stops holding views. A second unbind throws because the reference is already gone.
 */
package com.ll.fishreader.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.fishreader.modulation.view.base.ContainerView;
import com.ll.fishreader.widget.refresh.ScrollRefreshRecyclerView;
import com.ll.freereader4.R;

public class BookShelfFragment_ViewBinding implements Unbinder {
  private BookShelfFragment target;

  @UiThread
  public BookShelfFragment_ViewBinding(BookShelfFragment target, View source) {
    // Kept so that unbind can null the same fragment's fields later.
    this.target = target;

    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.book_shelf_rv_content, "field 'mRvContent'", ScrollRefreshRecyclerView.class);
    target.mAnnouncementLl = Utils.findRequiredViewAsType(source, R.id.book_shelf_announcement_ll, "field 'mAnnouncementLl'", LinearLayout.class);
    target.mAnnouncementViewFlipper = Utils.findRequiredViewAsType(source, R.id.book_shelf_viewflipper, "field 'mAnnouncementViewFlipper'", ViewFlipper.class);
    target.mAnnouncementIv = Utils.findRequiredViewAsType(source, R.id.book_shelf_announcement_iv, "field 'mAnnouncementIv'", ImageView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.fragment_bookshelf_title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    target.mReadTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_read_time_tips, "field 'mReadTimeTv'", TextView.class);
    target.mRedPacketIv = Utils.findRequiredViewAsType(source, R.id.iv_red_packet, "field 'mRedPacketIv'", ImageView.class);
    target.mPhotoIv = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'mPhotoIv'", ImageView.class);
    target.mEmptyAddTv = Utils.findRequiredViewAsType(source, R.id.book_shelf_tv_add, "field 'mEmptyAddTv'", TextView.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'mSearchIv'", ImageView.class);
    target.mRootLayout = Utils.findRequiredViewAsType(source, R.id.fragment_bookshelf_root_layout, "field 'mRootLayout'", FrameLayout.class);
    target.mReadRecentIv = Utils.findRequiredViewAsType(source, R.id.iv_read_recent, "field 'mReadRecentIv'", ImageView.class);
    target.mRecommendTv = Utils.findRequiredViewAsType(source, R.id.recommend_tv, "field 'mRecommendTv'", ContainerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BookShelfFragment target = this.target;
    // Guards against a second unbind, when the reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the fragment's hold on the destroyed view hierarchy.
    target.mRvContent = null;
    target.mAnnouncementLl = null;
    target.mAnnouncementViewFlipper = null;
    target.mAnnouncementIv = null;
    target.mTitleLayout = null;
    target.mReadTimeTv = null;
    target.mRedPacketIv = null;
    target.mPhotoIv = null;
    target.mEmptyAddTv = null;
    target.mSearchIv = null;
    target.mRootLayout = null;
    target.mReadRecentIv = null;
    target.mRecommendTv = null;
  }
}
