/*
 * Shows the chapter titles of a reading page's side catalogue and reports taps on them. The owner
 * pushes chapters with updateData, the current chapter with setSelectedPosition and the theme with
 * setNightMode, and each call rebinds every row. Each bind colours the title by whether its row is
 * the selected one and by night mode. A tap passes the row's current adapter position to the
 * listener, if one is set.
 */
package com.ll.fishreader.ui.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ll.fishreader.widget.page.TxtChapter;
import com.ll.freereader4.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 阅读页侧栏的章节目录，当前章节高亮，点击跳到该章
 */
public class CatalogAdapter extends RecyclerView.Adapter<CatalogAdapter.CatalogHolder> {

    /**
     * The adapter keeps its own list: updateData clears it and copies the given elements in, so
     * later changes to the caller's list show only after updateData is called again.
     */
    private final List<TxtChapter> chapters = new ArrayList<>();
    /**
     * The position is not checked against the list size, so a value outside 0 to size-1 simply
     * highlights no row.
     */
    private int selectedPosition = 0;
    private boolean nightMode;
    private OnItemClickListener listener;

    public void updateData(List<TxtChapter> data) {
        chapters.clear();
        chapters.addAll(data);
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // notifyDataSetChanged rebinds every row, which both clears the old highlight and draws
        // the new one.
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public CatalogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_catalog, parent, false);
        return new CatalogHolder(view);
    }

    @Override
    public void onBindViewHolder(CatalogHolder holder, int position) {
        holder.title.setText(chapters.get(position).getTitle());
        int color;
        // The selection check comes first, so the selected row uses tab_text_pressed in both day
        // and night mode.
        if (position == selectedPosition) {
            color = R.color.tab_text_pressed;
        } else {
            color = nightMode ? R.color.nb_read_menu_text_white_dark : R.color.nb_read_menu_text_white;
        }
        holder.title.setTextColor(ContextCompat.getColor(holder.title.getContext(), color));
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The position is read when the tap happens, not when the row was bound, so it
                // matches the row even after the list has changed; it is RecyclerView.NO_POSITION
                // (-1) for a row that is being removed.
                listener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class CatalogHolder extends RecyclerView.ViewHolder {
        final TextView title;

        CatalogHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.catalog_item_title);
        }
    }
}
