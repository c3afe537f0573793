/*
 * Template provider that also accepts a list of strings to bind; AdManager.registerTemplate stores
 * these by template id.
 */
package com.ll.fishreader.pangolin;

import com.ll.fishreader.widget.page.templates.view.TemplateProvider;

import io.reactivex.annotations.NonNull;

import java.util.List;

public interface AdTemplateView extends TemplateProvider {
    void bindAds(@NonNull List<String> modelContainer);
}
