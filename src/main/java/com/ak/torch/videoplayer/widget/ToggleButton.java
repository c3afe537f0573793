/*
 * Sound toggle image: when unselected it shows PlayerDrawables.soundOn, when selected soundOff.
 * Each click flips the selected state, then passes the click to the player's view listener, while
 * touches go straight to that listener. Its marked flag is a plain field, separate from selected.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ak.torch.videoplayer.PlayerDrawables;
import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 声音开关按钮，选中状态切换后通知监听
 *
 */
public final class ToggleButton extends ImageView
		implements View.OnClickListener,
		AdModel {

	private boolean selected = false;
	private PlayerViewListener listener = null;

	public ToggleButton(PlayerViewListener listener, Context context) {
		super(context);
		this.listener = listener;
		RelativeLayout.LayoutParams lp = ScreenUtils.createLayoutParams(31, 45);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		setLayoutParams(lp);
		setId(hashCode());
		setPadding(ScreenUtils.dpToPx(11.0F), ScreenUtils.dpToPx(11.0F), 0, ScreenUtils.dpToPx(11.0F));
		setScaleType(ImageView.ScaleType.FIT_XY);
		StateListDrawable d = new StateListDrawable();
		// A negated attribute id matches views that are not selected, so the two entries split the
		// selected and unselected cases.
		d.addState(new int[]{-android.R.attr.state_selected}, PlayerDrawables.soundOn);
		d.addState(new int[]{android.R.attr.state_selected}, PlayerDrawables.soundOff);
		setImageDrawable(d);
		setOnClickListener(this);
		setOnTouchListener(listener);
	}

	@Override
	public final void setMarked(boolean selected) {
		this.selected = selected;
	}

	@Override
	public final boolean isMarked() {
		return selected;
	}

	@Override
	public final void onClick(View v) {
		// The state flips before the listener runs, so the listener sees the new selected state.
		setSelected(!isSelected());
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
