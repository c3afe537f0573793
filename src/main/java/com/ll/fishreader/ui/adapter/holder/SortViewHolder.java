/*
 * Binds a BookCategory into the item_sort row: initView finds the name, count and cover views, and
 * each onBind fills the name, formats the book count into a string resource and loads the cover
 * with Glide.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

public class SortViewHolder extends BaseItemHolder<BookCategory> {

    private TextView typeView;
    private TextView countView;
    private ImageView coverView;

    /**
     * The cover is loaded with the application context, using the default portrait while loading
     * and on error, and fades in once loaded.
     */
    public void bindCategory(BookCategory category, int position) {

        typeView.setText(category.getName());
        // The book count is formatted into the nb_sort_book_count string resource.
        countView.setText(getContext().getResources().getString(R.string.nb_sort_book_count, category.getBookCount()));
        //添加图片加载
        Glide.with(App.getContext())
                .load(category.getCover())
                .placeholder(R.drawable.ic_default_portrait)
                .error(R.drawable.ic_default_portrait)
                .crossFade()
                .into(coverView);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sort;
    }

    @Override
    public void onBind(BookCategory data, int position) {
        bindCategory(data, position);
    }


    /**
     * Views come from item_sort and must be found here before any bind uses them.
     */
    @Override
    public void initView() {
        typeView = (TextView) findById(R.id.sort_tv_type);
        countView = (TextView) findById(R.id.sort_tv_count);
        coverView = (ImageView) findById(R.id.item_sort_cover_img);
    }
}
