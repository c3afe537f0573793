/*
 * Shows one book with its cover, title and brief description, and opens the book's detail page on
 * tap. initView looks up the three views and builds a reusable Glide ViewTarget that writes the
 * placeholder, error drawable or loaded bitmap into the ShadowImageView. bindView, which needs
 * initView's fields, casts the template, fills both text views, loads the cover into that target
 * and installs the click listener. Unlike a listener set once during setup, the listener here is
 * replaced on every bind and reads the templateCard field when clicked.
 */
package com.ll.fishreader.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateItem710000;
import com.ll.fishreader.modulation.view.base.ReportContainerViewBase;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

/**
 * 单本书子项展示，带描述详情
 */
public class ContainerItemViewBase710200 extends ReportContainerViewBase {

    /**
     * Last bound template; read by getTemplate and by the click listener at click time rather than
     * captured at bind time.
     */
    private TemplateItem710000 templateCard;

    private ShadowImageView mBookImage;
    private AppCompatTextView mBookNameTv;
    private AppCompatTextView mBookDecTv;

    /**
     * Created in initView and shared by every bind, so a new cover load into it supersedes the
     * previous one for this view.
     */
    private ViewTarget mViewTarget;

    @Override
    protected void bindView(TemplateBase entity) {
        // Throws ClassCastException if the entity is not a TemplateItem710000.
        templateCard = (TemplateItem710000) entity;
        //渲染界面
        mBookNameTv.setText(templateCard.getBookDetailBean().getTitle());
        mBookDecTv.setText(templateCard.getBookDetailBean().getBrief());
        // Cover is decoded as a Bitmap and center-cropped, with loading and error drawables shown
        // through the custom target.
        Glide.with(getContext())
                .load(templateCard.getBookDetailBean().getCover())
                .asBitmap()     //强制Glide返回一个Bitmap对象
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .centerCrop()
                .into(mViewTarget);
        // A new listener is installed on each bind.
        this.setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the navigation when no template or book bean is present; otherwise starts
                // the detail page with the book id.
                if(templateCard!=null&&templateCard.getBookDetailBean()!=null){
                    BookDetailActivity.start(getContext(),templateCard.getBookDetailBean().getBookId());
                }
            }
        });
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7102;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }

    @Override
    public void initView() {
        mBookImage = (ShadowImageView) findById(R.id.widget_common_book_item_cover);
        mBookNameTv = (AppCompatTextView) findById(R.id.widget_common_book_item_title);
        mBookDecTv = (AppCompatTextView) findById(R.id.widget_common_book_item_short_intro);

        // Each callback hands Glide's drawable or bitmap straight to the wrapped cover view.
        mViewTarget = new ViewTarget<ShadowImageView, Bitmap>(mBookImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(resource);
            }
        };

    }
}
