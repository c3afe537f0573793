/*
 * Root view of the player, filling its parent in black and passing key events to the player's view
 * listener. onFullStart and onFullEnd set the selected state of each direct FullRestoreButton
 * child to match full screen, and destroy drops the key listener and all children.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 播放器的根容器: holds the video, the cover and the controls; keys go to the player's view
 * listener.
 */
public final class AdContainer extends RelativeLayout {

    public AdContainer(PlayerViewListener listener, Context context) {
        super(context);
        setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.BLACK);
        // Without focusable-in-touch-mode the container could not take focus on a touch screen,
        // and the key listener would get no events.
        setFocusableInTouchMode(true);
        setOnKeyListener(listener);
    }

    /**
     * 进入全屏后
     */
    public final void onFullStart() {
        // Runs before requestFocus so the button shows its full-screen state at once.
        markFullScreen(true);
        // 获取焦点, 全屏时返回键才能交给播放器
        requestFocus();
    }

    /**
     * 退出全屏后
     */
    public final void onFullEnd() {
        markFullScreen(false);
    }

    // 全屏按钮的选中状态跟随全屏状态
    private void markFullScreen(boolean full) {
        // Looks only at direct children; a FullRestoreButton nested in another group is not
        // updated.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof FullRestoreButton) {
                child.setSelected(full);
            }
        }
    }

    public final void destroy() {
        // Removes the key listener before the children, so no key event reaches the listener while
        // the views are taken down.
        setOnKeyListener(null);
        removeAllViews();
    }
}
