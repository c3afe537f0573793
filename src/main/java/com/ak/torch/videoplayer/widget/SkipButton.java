/*
 * A "跳过" text button with a rounded white outline, aligned to the parent's right edge with 10 dp
 * margins on top, left and right. Its clicks and touches go to the player's view listener. Its
 * marked flag is a plain field, separate from the View's own selected state.
 */
package com.ak.torch.videoplayer.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ak.torch.videoplayer.contract.PlayerViewListener;
import com.ak.torch.videoplayer.util.ScreenUtils;

/**
 * 自定义"跳过"按钮
 *
 */
public final class SkipButton extends TextView implements AdModel {

	private boolean selected = false;

	public SkipButton(PlayerViewListener listener, Context context) {
		super(context);
		RelativeLayout.LayoutParams lp = ScreenUtils.createLayoutParams(39, 23);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(10.0F), ScreenUtils.dpToPx(10.0F), 0);
		setLayoutParams(lp);
		// hashCode gives the view an id without a resource; such ids are not guaranteed to be
		// unique.
		setId(hashCode());
		setText("跳过");
		setTextSize(12);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		GradientDrawable g = new GradientDrawable();
		g.setCornerRadius(10);
		g.setStroke(2, Color.WHITE);
		setBackgroundDrawable(g);
		setOnClickListener(listener);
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
}
