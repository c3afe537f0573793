/*
 * Source of template views keyed by getKey: loadDrawable returns a holder at once or null and
 * reports later through the callback, onViewReady takes back a view that a drawable detached on
 * release, and clear drops the provider's pending state.
 */
package com.ll.fishreader.widget.page.templates.view;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface TemplateProvider {
    @Nullable
    @android.support.annotation.AnyThread
    TemplateViewHolder loadDrawable(@NonNull TemplateViewContainer container, @Nullable TemplateCallback callback);
    void onViewReady(@NonNull View view);
    String getKey();
    @Nullable
    RenderConfig getConfig();
    void clear();
}
