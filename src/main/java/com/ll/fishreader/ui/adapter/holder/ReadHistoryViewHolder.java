/*
 * Binds a ReadHistoryItem into the item_book_read_history row. initView finds the views and builds
 * a ViewTarget that puts Glide's placeholder, error image or bitmap into the ShadowImageView. Each
 * bind loads the book's cover, shows either the add-to-shelf button or the already-added button
 * depending on the book's shelf state, and fills title, author and the record's brief. The add
 * button and trash icon are exposed through getters so the adapter can attach click handling; this
 * holder attaches none.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.Glide;
import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.ReadHistoryItem;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.fishreader.widget.ShadowImageView;
import com.ll.freereader4.R;

public class ReadHistoryViewHolder extends BaseItemHolder<ReadHistoryItem> {

    private ImageView trashIcon;
    private ShadowImageView portraitView;
    private TextView titleView;
    private TextView authorView;
    private Button addShelfButton;
    private Button alreadyAddedButton;
    private TextView briefView;
    private ViewTarget portraitTarget;

    public Button getAddShelfButton() {
        return addShelfButton;
    }

    @Override
    public void onBind(ReadHistoryItem data, int position) {
        bindBook(data, position);
    }

    /**
     * Cover, title and author come from the item's book, while the brief comes from its reading
     * record.
     */
    public void bindBook(ReadHistoryItem item, int position) {


        // Glide is tied to the application context, so the load is not bound to an activity's
        // lifecycle.
        Glide.with(App.getContext())
                .load(item.getBook().getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(portraitTarget);

        // Exactly one of the two buttons is visible; INVISIBLE keeps the hidden one's space so the
        // row does not shift.
        if (item.getBook().isOnShelf()) {
            addShelfButton.setVisibility(View.INVISIBLE);
            alreadyAddedButton.setVisibility(View.VISIBLE);
        } else  {
            alreadyAddedButton.setVisibility(View.INVISIBLE);
            addShelfButton.setVisibility(View.VISIBLE);
        }

        titleView.setText(item.getBook().getTitle());
        briefView.setText(item.getRecord().getBrief());
        authorView.setText(item.getBook().getAuthor());
    }

    public ImageView getTrashIcon() {
        return trashIcon;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_read_history;
    }

    @Override
    public void initView() {

        portraitView = (ShadowImageView) findById(R.id.book_brief_iv_portrait);
        titleView = (TextView) findById(R.id.book_brief_tv_title);
        briefView = (TextView) findById(R.id.book_brief_tv_brief);
        authorView = (TextView) findById(R.id.book_brief_tv_author);
        addShelfButton = (Button) findById(R.id.read_history_add_book_shelf_btn);
        alreadyAddedButton = (Button) findById(R.id.read_history_already_add_btn);
        trashIcon = (ImageView) findById(R.id.read_history_trash);


        // Routes placeholder, error drawable and loaded bitmap into the ShadowImageView;
        // onResourceReady casts the result to Bitmap, which the asBitmap load provides.
        portraitTarget = new ViewTarget(portraitView) {
            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                ((ShadowImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadFailed(Exception exception, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onResourceReady(Object resource, GlideAnimation animation) {
                showBitmap((Bitmap) resource, animation);
            }
        };
    }
}
