package com.ll.fishreader.widget.page.templates.view.bitmap;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Keeps up to size bitmaps for reuse by key ("WxH-FORMAT"). When full, the oldest free one is
 * recycled to make room.
 */
public class BitmapPool {
    private final int size;
    private final LinkedList<ManagedBitmap> bitmaps = new LinkedList<>();

    public BitmapPool(int size) {
        this.size = size;
    }

    /**
     * A free bitmap with this key, now marked in use; null when there is none.
     */
    @Nullable
    public synchronized ManagedBitmap obtain(String key) {
        for (ManagedBitmap bitmap : bitmaps) {
            if (!bitmap.isInUse() && !bitmap.isRecycled() && bitmap.getKey().equals(key)) {
                bitmap.setInUse(true);
                return bitmap;
            }
        }
        return null;
    }

    public synchronized void put(ManagedBitmap bitmap) {
        if (bitmaps.size() >= size) {
            Iterator<ManagedBitmap> it = bitmaps.iterator();
            while (it.hasNext()) {
                ManagedBitmap old = it.next();
                if (!old.isInUse()) {
                    old.getBitmap().recycle();
                    it.remove();
                    break;
                }
            }
        }
        bitmaps.add(bitmap);
    }

    public synchronized void clear() {
        for (ManagedBitmap bitmap : bitmaps) {
            bitmap.setInUse(false);
            bitmap.getBitmap().recycle();
        }
        bitmaps.clear();
    }
}
