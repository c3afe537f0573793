/*
 * Fills a file-list row from a File: its name and then either a folder label or its size in
 * kilobytes with a check box. The checked state comes from a map that is passed in at construction
 * and only read here. A folder row hides its check box.
 */
package com.ll.fishreader.ui.adapter.holder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.ll.fishreader.ui.base.adapter.BaseItemHolder;
import com.ll.freereader4.R;

import java.io.File;
import java.util.HashMap;

/**
 * A file row: its name, its size (or a folder mark) and a check box that shows the adapter's
 * checked flag for the file.
 */
public class FileItemHolder extends BaseItemHolder<File> {

    /**
     * The checked flags are read only at bind time, so a change to this map shows only after the
     * row is bound again.
     */
    private final HashMap<File, Boolean> checkedMap;
    private CheckBox checkBox;
    private TextView nameView;
    private TextView infoView;

    public FileItemHolder(HashMap<File, Boolean> checkedMap) {
        this.checkedMap = checkedMap;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_file;
    }

    @Override
    public void initView() {
        checkBox = (CheckBox) findById(R.id.file_cb_select);
        nameView = (TextView) findById(R.id.file_tv_name);
        infoView = (TextView) findById(R.id.file_tv_info);
    }

    @Override
    public void onBind(File file, int position) {
        nameView.setText(file.getName());
        if (file.isDirectory()) {
            // INVISIBLE keeps the check box's space in the layout, unlike GONE.
            checkBox.setVisibility(android.view.View.INVISIBLE);
            infoView.setText(R.string.file_folder);
        } else {
            checkBox.setVisibility(android.view.View.VISIBLE);
            // A file missing from the map, or mapped to null, counts as unchecked, because
            // Boolean.TRUE.equals returns false for both.
            checkBox.setChecked(Boolean.TRUE.equals(checkedMap.get(file)));
            // Integer division gives whole kilobytes: 1536 bytes shows 1, and any file under 1024
            // bytes shows 0.
            infoView.setText(getContext().getString(R.string.file_size_kb, file.length() / 1024));
        }
    }
}
