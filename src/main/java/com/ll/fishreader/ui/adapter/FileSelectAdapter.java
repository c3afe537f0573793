/*
 * Keeps a File to Boolean check map alongside the file list held by BaseAdapter. Every add, insert
 * or refresh path puts files into the map as unchecked, and every remove path drops them, lowering
 * checkedCount when the dropped entry was checked. Files whose path BookDao already has as a book
 * are excluded from counting, toggling and select-all. The same map instance is passed to each
 * FileItemHolder, so rows read check state straight from it.
 */
package com.ll.fishreader.ui.adapter;

import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.ui.adapter.holder.FileItemHolder;
import com.ll.fishreader.ui.base.adapter.BaseAdapter;
import com.ll.fishreader.ui.base.adapter.BaseItemHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileSelectAdapter extends BaseAdapter{


    private HashMap<File, Boolean> checkedMap = new HashMap<>();
    private int checkedCount = 0;

    /**
     * A path counts as excluded when BookDao returns a book for it; each call does a fresh lookup.
     */
    private boolean isExcluded(String filePath) {
        return BookDao.getInstance().getBookByPath(filePath) != null;
    }

    /**
     * Counts only regular files that are not excluded; directories in the list are skipped.
     */
    public int countFiles() {
        int count = 0;
        List<File> files = getItems();

        for (File file: files) {
            if (!isExcluded(file.getAbsolutePath())) {
                if (file.isFile()) {
                    count += 1;
                }
            }
        }

        return count;
    }

    public void toggleSelection(int position) {

        File file = (File) getItem(position);

        if (isExcluded(file.getAbsolutePath())) {
            return;
        }

        // Unboxing the map value needs an entry for this file, which each add method of this
        // adapter creates.
        if (checkedMap.get(file)) {
            checkedMap.put(file, false);
            checkedCount--;
        } else {
            checkedMap.put(file, true);
            checkedCount++;
        }

        notifyDataSetChanged();
    }

    public void insertFile(int position, File file) {
        checkedMap.put(file, false);

        super.addItem(position, file);
    }

    public void addFile(File file) {
        checkedMap.put(file, false);

        super.addItem(file);
    }

    /**
     * The count is rebuilt from zero and only regular, non-excluded files take the new value;
     * directories and excluded files keep theirs.
     */
    public void selectAll(boolean selected) {

        Set<Map.Entry<File, Boolean>> entries = checkedMap.entrySet();

        checkedCount = 0;
        for (Map.Entry<File,Boolean> mapEntry : entries) {

            //文件存在且未排除
            if (mapEntry.getKey().isFile()) {
                if (!isExcluded(mapEntry.getKey().getAbsolutePath())) {
                    mapEntry.setValue(selected);

                    if (selected) {
                        checkedCount++;
                    }

                }
            }
        }

        notifyDataSetChanged();

    }

    @Override
    public void addItem(int position, Object item) {
        insertFile(position, (File) item);
    }

    @Override
    public void addItem(Object item) {
        addFile((File) item);
    }

    /**
     * Entries are put into the map before the base adapter adds the items, so each added file has
     * a check entry once the base adapter holds it.
     */
    @Override
    public void addItems(List newDataS) {
        for (File file : (List<File>) newDataS) {
            checkedMap.put(file, false);
        }

        super.addItems(newDataS);
    }

    /**
     * Order follows HashMap iteration, not the order of the list.
     */
    public List<File> getCheckedFiles() {

        List<File> checkedFiles = new ArrayList<>();

        Set<Map.Entry<File, Boolean>> entries = checkedMap.entrySet();
        for (Map.Entry<File, Boolean> mapEntry : entries) {
            if (mapEntry.getValue())
                checkedFiles.add(mapEntry.getKey());
        }

        return checkedFiles;
    }

    public void removeFile(File file) {
        // Boolean.TRUE.equals also covers a file with no entry, where remove returns null, so the
        // count only drops for files that were checked.
        if (Boolean.TRUE.equals(checkedMap.remove(file))) {
            checkedCount--;
        }
        super.removeItem(file);
    }

    /**
     * Unboxes the stored flag, so the file at this position needs an entry in the map.
     */
    public boolean isChecked(int position) {
        File file = (File) getItem(position);

        return checkedMap.get(file);
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    @Override
    protected BaseItemHolder<File> createViewHolder(int viewType) {
        return new FileItemHolder(checkedMap);
    }

    /**
     * Returns the live map that the holders also read, not a copy.
     */
    public HashMap<File, Boolean> getCheckedMap() {
        return checkedMap;
    }

    @Override
    public void refreshItems(List newList) {
        // Replacing the list resets all check state and the count before the new files are entered
        // as unchecked.
        checkedMap.clear();
        checkedCount = 0;

        List<File> files = newList;

        for (File file : files) {
            checkedMap.put(file, false);
        }
        super.refreshItems(newList);
    }

    @Override
    public void removeItem(Object item) {
        removeFile((File) item);
    }

    @Override
    public void removeItems(List dataList) {

        for (File file : (List<File>) dataList) {
            if (Boolean.TRUE.equals(checkedMap.remove(file))) {
                checkedCount--;
            }
        }
        super.removeItems(dataList);
    }
}
