/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view, with a corner radius
 * of 4 dp converted to pixels.
 */
package com.ll.fishreader.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ll.fishreader.utils.DensityUtils;

/**
 * An image clipped to rounded corners.
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final float radius = DensityUtils.dp2px(4);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw so it follows size changes. Save and restore keep the
        // clip from reaching anything drawn after super.onDraw.
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
