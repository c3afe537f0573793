/*
 * A white, centred text button that the player can place in its cover. Clicks go to the
 * PlayerViewListener passed in, and its label always follows its selected state. The marked flag
 * is only stored here and read back unchanged for AdModel.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.ak.torch.videoplayer.contract.PlayerViewListener;

/**
 * 全屏/还原按钮: not selected enters full screen, selected leaves it.
 */
public class FullRestoreButton extends TextView implements AdModel {
    private boolean marked = false;

    public FullRestoreButton(PlayerViewListener listener, Context context) {
        super(context);
        setText("全屏");
        setTextSize(12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setOnClickListener(listener);
    }

    /**
     * Setting the label here keeps it in step with the selected state whoever changes that state,
     * so callers toggle selection rather than set the text.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setText(selected ? "还原" : "全屏");
    }

    @Override
    public final void setMarked(boolean marked) {
        this.marked = marked;
    }

    @Override
    public final boolean isMarked() {
        return marked;
    }
}
