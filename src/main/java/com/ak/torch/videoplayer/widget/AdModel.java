package com.ak.torch.videoplayer.widget;

import android.view.View;

/**
 * A component the player can place in its cover.
 */
public interface AdModel {

    /**
     * The view to place; a component is its own view.
     */
    default View getView() {
        return (View) this;
    }

    void setMarked(boolean marked);

    boolean isMarked();
}
