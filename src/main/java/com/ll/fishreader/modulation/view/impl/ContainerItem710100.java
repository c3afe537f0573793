/*
 * Shows one book as a cover image with its title, and opens that book's detail page when the item
 * is tapped. initView runs first: it looks up the two views, builds a Glide ViewTarget that writes
 * the placeholder, error drawable or loaded bitmap straight into the ShadowImageView, and
 * registers this object as the click listener. bindView then stores the template, sets the title
 * and loads the cover into that target, so it depends on initView having run. initBind only stores
 * the template, which is enough for getTemplate and onClick without rendering anything.
 */
package com.ll.fishreader.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.ll.fishreader.bookdetail.activity.BookDetailActivity;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;
import com.ll.fishreader.modulation.protocol.impl.TemplateItem710100;
import com.ll.fishreader.modulation.view.base.ReportContainerBase;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

/**
 * 单本书，标题+封面
 */

public class ContainerItem710100 extends ReportContainerBase
    implements View.OnClickListener {
    private ShadowImageView mIv;
    private TextView title;
    private TemplateItem710100 templateItem;

    /**
     * Built once in initView and reused by every bindView call; Glide clears the earlier request
     * held by a target when a new load starts into it.
     */
    private ViewTarget mViewTarget;


    @Override
    public void bindView(TemplateBase entity, int position) {
        // The cast requires a TemplateItem710100; any other template type throws
        // ClassCastException here.
        templateItem = (TemplateItem710100) entity;
        //渲染界面
        title.setText(templateItem.getBookDetailBean().getTitle());

        // Loads the cover as a Bitmap and crops it to fill the view, showing the loading drawable
        // until it arrives or the error drawable if it fails.
        Glide.with(getContext())
            .load(templateItem.getBookDetailBean().getCover())
            .asBitmap()     //强制Glide返回一个Bitmap对象
            .placeholder(R.drawable.ic_book_loading)
            .error(R.drawable.ic_book_load_error)
            .centerCrop()
            .into(mViewTarget);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7101;
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    public void initBind(TemplateBase entity, int position) {
        // Keeps the template without touching the views, so clicks and getTemplate work before or
        // without a full bind.
        templateItem = (TemplateItem710100) entity;
    }

    @Override
    public void initView() {
        mIv = (ShadowImageView) findById(R.id.container_item_7101_siv);
        title = (TextView) findById(R.id.container_item_7101_tv);

        // Each callback passes Glide's drawable or bitmap directly to the wrapped view.
        mViewTarget = new ViewTarget<ShadowImageView, Bitmap>(mIv) {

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
        setOnViewClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Guards against a click arriving before any template is stored, or a template without a
        // book bean; otherwise opens detail by book id.
        if (templateItem != null && templateItem.getBookDetailBean() != null) {
            BookDetailActivity.start(getContext(), templateItem.getBookDetailBean().getBookId());
        }
    }
}
