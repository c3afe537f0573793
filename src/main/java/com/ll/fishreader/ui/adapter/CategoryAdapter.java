/*
 * Builds a sectioned grid of category chips from one flat list of rows. addSection appends a
 * header row and then one item row per BookCategory, and the row type, span lookup, item
 * decoration and view holders all read that same list by adapter position. Headers take 3 spans
 * and items take 1, so setupSpanSize must be given the grid's layout manager and getDecoration
 * must be attached for the layout to match. A click on an item reports to the listener and then
 * flips that row's selected flag, which the item holder shows as its background when the row is
 * bound.
 */
package com.ll.fishreader.ui.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.fishreader.model.bean.BookCategory;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 二级分类adapter
 */

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //分类原始数据
    private List<Item> items = new ArrayList<>();
    /**
     * Number of header rows added so far; list size minus this is the number of item rows already
     * present.
     */
    private int sectionCount = 0;

    private BaseAdapter.OnItemClickListener itemClickListener;

    private DisplayMetrics displayMetrics;

    private int itemWidth;
    private int textColor;
    private float textSize;
    private GridItemDecoration decoration;

    public CategoryAdapter(Context context) {
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width minus six 16dp gaps, split into three chips; for example, 1080px wide with
        // dp2px(16) at 48px gives (1080 - 288) / 3 = 264px per chip.
        this.itemWidth = (displayMetrics.widthPixels - DensityUtils.dp2px(16) * 6) / 3;
        decoration = new GridItemDecoration(context);
        textColor = context.getResources().getColor(R.color.common_text_dark);
        textSize = context.getResources().getDimension(R.dimen.common_text_size_14);
    }

    /**
     * The listener runs before the flag flips, so it still sees the old isSelected value; nothing
     * here notifies the adapter, so the new background appears only when the row is bound again.
     */
    private void onItemClicked(int pos, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, pos);
        }
        items.get(pos).setSelected(!items.get(pos).isSelected());
    }

    public GridItemDecoration getDecoration() {
        return decoration;
    }

    /**
     * Headers fill all 3 spans so each section starts on a new line, while items take one span
     * each; a null manager is ignored.
     */
    public void setupSpanSize(GridLayoutManager layoutManager) {
        if (layoutManager ==null) {
            return;
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return items.get(position).viewType == Item.TYPE_HEADER ? 3:1;

            }
        });
    }

    public void setOnItemClickListener(BaseAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * pos starts at the count of item rows in earlier sections, so item position numbers run on
     * across sections without counting headers; for example, after a first section of 4 items the
     * list holds 5 rows with sectionCount 1, so the second section starts at 4. A row starts
     * selected when its category id is in selectTitleIds.
     */
    public void addSection(String title, List<BookCategory> items, String tag, Set<Integer> selectTitleIds) {
        int pos;
        int size = this.items.size() - sectionCount;
        pos = (size >= 0 ? size:0);
        this.items.add(new Item(Item.TYPE_HEADER, title));
        for (int i = 0; i < items.size(); i++) {
            this.items.add(new Item(Item.TYPE_ITEM, pos++, items.get(i), tag, selectTitleIds.contains(items.get(i).getId())));
        }
        sectionCount++;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Headers only carry a title, while item rows also get their category as the view tag and
        // a click handler.
        Item item  = items.get(position);
        if (item.viewType == Item.TYPE_HEADER) {
            ((HeaderViewHolder) holder).bind(item.title);
        } else {
            ((ItemViewHolder) holder).bind(items.get(position));
            // The view tag carries the BookCategory so a click listener can read it back from the
            // clicked view.
            holder.itemView.setTag(items.get(position).bookItem);
            // The lambda captures the position from bind time, and that is the row whose flag
            // onItemClicked flips.
            holder.itemView.setOnClickListener(view -> this.onItemClicked(position, view));


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == Item.TYPE_HEADER) {
            vh = new HeaderViewHolder(new TextView(parent.getContext()));
        } else {
            vh = new ItemViewHolder(new TextView(parent.getContext()));
        }
        return vh;
    }

    /**
     * RecyclerView.ItemDecoration
     */
    public class GridItemDecoration extends RecyclerView.ItemDecoration {



        private int leftPadding = DensityUtils.dp2px(8);

        private int bottomPadding = DensityUtils.dp2px(14);

        private int topPadding = DensityUtils.dp2px(10);
        private int headerBottomPadding = DensityUtils.dp2px(13);


        public GridItemDecoration(Context context) {
            super();

        }

        /**
         * The position comes from the adapter so it indexes the same list the rows were built
         * from; headers get top, bottom and left offsets only, while items get 8dp on each side,
         * 2dp above and 14dp below.
         */
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            if (items.get(position).viewType == Item.TYPE_HEADER) {
                outRect.top = topPadding;
                outRect.bottom = headerBottomPadding;
                outRect.left = leftPadding;
            } else {
                outRect.right = DensityUtils.dp2px(8);
                outRect.left = DensityUtils.dp2px(8);
                outRect.top = DensityUtils.dp2px(2);
                outRect.bottom = bottomPadding;
            }
        }

    }

    /**
     * Header row: a bare TextView in the shared text colour and size.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public HeaderViewHolder(@NonNull TextView itemView) {
            super(itemView);

            this.textView = itemView;
            textView.setTextColor(textColor);
            // textSize comes from getDimension, which is already in pixels, so the unit is set to
            // PX to avoid scaling it a second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        public void bind(String item) {
            this.textView.setText(item);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public ItemViewHolder(@NonNull TextView bind) {
            super(bind);
            this.textView = bind;
            this.textView.setTextColor(textColor);
            this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            // Each chip is fixed at itemWidth by 32dp with centred text, so three fit per row
            // beside the decoration's side offsets.
            this.textView.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, DensityUtils.dp2px(32)));
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setBackgroundResource(R.drawable.bg_sub_category_screen_unselect);
        }

        public void bind(Item item) {
            this.textView.setText(item.bookItem.getName());
            // The background is set from the flag on every bind, so a recycled view never keeps
            // the look of its previous row.
            this.textView.setBackgroundResource(item.isSelected() ? R.drawable.bg_sub_category_screen_selected : R.drawable.bg_sub_category_screen_unselect);

        }
    }


    /**
     * One row of the grid: headers use title, items use bookItem, and position is the item's index
     * counted across sections without headers.
     */
    private class Item {
        public static final int TYPE_HEADER = 0;
        public static final int TYPE_ITEM = 1;
        public int viewType;
        public String title;
        public int position = 0;
        public String tag;
        private boolean selected = false;
        public BookCategory bookItem;

        /**
         * The second argument is cast by type, to a String for headers and to a BookCategory for
         * items; any other type leaves both fields null.
         */
        public Item(int viewType, Object title) {
            this.viewType = viewType;
            if (this.viewType == TYPE_HEADER) {
                this.title = (String) title;
            } else if (viewType == TYPE_ITEM) {
                this.bookItem = (BookCategory) title;
            }
        }

        public Item(int viewType, Object title, int position) {
            this(viewType, title);
            this.position = position;
        }

        public Item(int viewType, int position, BookCategory title, String tag, boolean selected) {
            this(viewType, title, position);
            this.tag = tag;
            this.selected = selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }
    }
}
