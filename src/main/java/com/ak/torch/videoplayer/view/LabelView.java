package com.ak.torch.videoplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.widget.AdModel;

/**
 * A text component of the player: white text, placed in the cover by its own layout params.
 */
public abstract class LabelView extends TextView implements AdModel {
    private boolean marked = false;

    LabelView(Context context, String text, RelativeLayout.LayoutParams lp) {
        super(context);
        setText(text);
        setTextSize(12);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setLayoutParams(lp);
    }

    /**
     * Layout params in the cover: sizes in px or MATCH_PARENT / WRAP_CONTENT, with RelativeLayout rules.
     */
    static RelativeLayout.LayoutParams place(int width, int height, int... rules) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        for (int rule : rules) {
            lp.addRule(rule);
        }
        return lp;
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
