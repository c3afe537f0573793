/*
 * Holds rendering options for one provider: the bitmap format used by TemplateViewManager (default
 * RGB_565, which has no alpha channel), whether PageTemplateDrawable keeps redelivering the holder
 * every 500 ms, whether drawPage posts drawing at all, and a fallback height in dp used by
 * getHeight when the view has not been measured.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class RenderConfig {
    public static final Bitmap.Config DEFAULT_FORMAT = Bitmap.Config.RGB_565;

    private Bitmap.Config format = DEFAULT_FORMAT;
    private boolean cacheEnabled = true;
    private boolean asyncEnabled = true;
    /**
     * Zero or less means no fallback height is used.
     */
    private int cacheSize = 0;

    @NonNull
    public Bitmap.Config getFormat() {
        return format;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    /**
     * Null is ignored, so getFormat never returns null.
     */
    public void setFormat(@Nullable Bitmap.Config format) {
        if (format == null) return;
        this.format = format;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setAsyncEnabled(boolean asyncEnabled) {
        this.asyncEnabled = asyncEnabled;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isAsyncEnabled() {
        return asyncEnabled;
    }

    public int getCacheSize() {
        return cacheSize;
    }
}
