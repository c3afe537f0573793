package com.ll.fishreader.widget.page.templates.view.bitmap;

import android.graphics.Bitmap;

/**
 * A pooled bitmap, shared by its size key. release() hands it back to the pool; a released or
 * recycled bitmap is invalid for its former holder.
 */
public class ManagedBitmap {
    private final Bitmap bitmap;
    private final String key;
    private boolean inUse;

    public ManagedBitmap(Bitmap bitmap, String key) {
        this.bitmap = bitmap;
        this.key = key;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getKey() {
        return key;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public boolean isRecycled() {
        return bitmap.isRecycled();
    }

    public boolean isInvalid() {
        return !inUse || isRecycled();
    }

    public void release() {
        inUse = false;
    }
}
