/*
 * Adds a light fold to the cover turn, drawn left of the moving edge as the back of the turned
 * page. A shadow lies on the fold's far side, and the cover's edge shadow is drawn last.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 仿真翻页：翻走的页沿折线卷起，折起的一角画成页背（浅色），折线两侧带阴影
 */
public class SimulationPageAnimation extends CoverPageAnimation {
    private final Path foldPath = new Path();
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GradientDrawable foldShadow;

    public SimulationPageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        backPaint.setColor(0xFFEDEDED);
        foldShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x55000000, 0x00000000});
    }

    @Override
    protected void drawEdge(Canvas canvas, int left) {
        // 页背：从折线向左回折，宽度为已翻过距离的一半
        int back = Math.min((viewWidth - left) / 2, left);
        if (back > 0) {
            int tilt = back / 4;
            foldPath.reset();
            foldPath.moveTo(left, 0);
            foldPath.lineTo(left - back + tilt, 0);
            // A quadrilateral whose top edge is shorter by tilt, so its far side slants.
            foldPath.lineTo(left - back, screenHeight);
            foldPath.lineTo(left, screenHeight);
            foldPath.close();
            canvas.drawPath(foldPath, backPaint);
            foldShadow.setBounds(left - back - 20, 0, left - back + tilt, screenHeight);
            foldShadow.draw(canvas);
        }
        super.drawEdge(canvas, left);
    }
}
