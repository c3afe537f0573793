/*
 * Pairs a template's live view with the bitmap rendered from it and the provider that created it.
 * PageTemplateDrawable replaces the bitmap whenever it re-renders, and on release uses the
 * provider to hand the view back.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.ll.fishreader.widget.page.templates.view.bitmap.ManagedBitmap;

public class TemplateViewHolder {
    private View view;
    /**
     * Null until first rendered, and also when rendering fails.
     */
    private ManagedBitmap template;
    private TemplateProvider provider;

    TemplateViewHolder(TemplateProvider provider) {
        this.provider = provider;
    }

    public View getView() {
        return view;
    }

    public void setView(@NonNull View view) {
        this.view = view;
    }

    public void setTemplate(@Nullable ManagedBitmap template) {
        this.template = template;
    }

    @Nullable
    public ManagedBitmap getTemplate() {
        return template;
    }

    @NonNull
    public TemplateProvider getProvider() {
        return provider;
    }
}
