/*
 * Stands in for the CSJ (Pangle) ad SDK's show watcher (com.bytedance.sdk.openadsdk.core.EmptyView):
 * an empty view put into an ad's container that reports the show once it is attached to a window.
 */
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;
import android.view.View;

public class EmptyView extends View {
    private final Runnable onShow;
    private boolean shown;

    public EmptyView(Context context, Runnable onShow) {
        super(context);
        this.onShow = onShow;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            onShow.run();
        }
    }
}
