/*
 * Receives a provider's result: a ready holder through onLoaded, or initBackground when no view
 * was produced.
 */
package com.ll.fishreader.widget.page.templates.view;

public interface TemplateCallback {
    void initBackground();
    void onLoaded(TemplateViewHolder holder);
}
