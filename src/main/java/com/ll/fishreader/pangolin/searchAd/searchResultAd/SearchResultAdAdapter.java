/*
 * Gives a grid one ImageView cell per ad image. Each cell is 72dp high and fills its column's
 * width. Glide loads the cell's image with center crop and 6dp rounded corners, and shows an error
 * drawable if the load fails. Positions are the list indexes and also serve as item ids.
 */
package com.ll.fishreader.pangolin.searchAd.searchResultAd;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.List;

/**
 * The images of a "multi" search ad, one rounded cell each.
 */
public class SearchResultAdAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is held as passed in; its size is the cell count.
     */
    private final List<SearchResultAdImage> images;

    public SearchResultAdAdapter(Context context, List<SearchResultAdImage> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public SearchResultAdImage getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view can be cast straight to ImageView because this adapter returns nothing
        // else. Layout params and scale type are set only when a cell is new.
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(72F)));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loading into an ImageView target replaces any earlier Glide request on that view, so a
        // recycled cell ends up showing this position's image.
        Glide.with(context)
                .load(getItem(position).getUrl())
                .asBitmap()
                .centerCrop()
                .transform(new RoundCornerTransform(context, 6))
                .error(R.drawable.newssdk_icon_net_error)
                .into(imageView);
        return imageView;
    }
}
