package com.ll.fishreader.ui.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ll.fishreader.ui.adapter.SelectableStringAdapter;
import com.ll.freereader4.R;

import java.util.ArrayList;

/**
 * A bottom list of one reader setting's choices with the current one highlighted. Items and the
 * selected index may be set after show; they are applied once the list exists. Picking a row
 * reports it to the OnSelectListener and closes the dialog.
 */
public class ReadSettingSelectDialog extends BottomSheetDialogFragment {

    private final SelectableStringAdapter adapter = new SelectableStringAdapter();
    private OnSelectListener selectListener;

    public void setItems(ArrayList<String> items) {
        adapter.refreshItems(items);
    }

    public void setSelectedIndex(int index) {
        adapter.setSelectedPosition(index);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.dialog_read_setting_select, container, false);
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        adapter.setOnItemClickListener((view, position) -> {
            adapter.setSelectedPosition(position);
            if (selectListener != null) {
                selectListener.onSelect(position);
            }
            dismiss();
        });
        return list;
    }

    public interface OnSelectListener {
        void onSelect(int which);
    }
}
