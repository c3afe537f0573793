/*
 * Keeps one page still and draws the other on top, cut to width dis from the left edge. In a
 * forward turn the current page covers the new one and shrinks as it slides out; in a backward
 * turn the new page slides in over the current one. A shadow strip marks the moving edge, and
 * startScroll gives the Scroller the distance that finishes or cancels the turn.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * 覆盖翻页：翻走的页盖在新页之上横向移出，边缘带阴影
 */
public class CoverPageAnimation extends HorizonPageAnimation {
    private final Rect srcRect;
    private final Rect destRect;
    private final GradientDrawable backShadow;

    public CoverPageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        srcRect = new Rect(0, 0, viewWidth, viewHeight);
        destRect = new Rect(0, 0, viewWidth, viewHeight);
        backShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66000000, 0x00000000});
        backShadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        if (direction == Direction.NEXT) {
            // dis is the width of the current page still shown, e.g. width 1080, startX 900 and
            // touchX 600 give 1080 - 900 + 600 = 780; it is capped at the full width if the finger
            // moves right of its start.
            int dis = (int) (viewWidth - startX + touchX);
            if (dis > viewWidth) dis = viewWidth;
            srcRect.left = viewWidth - dis;
            destRect.right = dis;
            canvas.drawBitmap(nextBitmap(), 0, 0, null);
            canvas.drawBitmap(curBitmap, srcRect, destRect, null);
            drawEdge(canvas, dis);
        } else {
            srcRect.left = (int) (viewWidth - touchX);
            destRect.right = (int) touchX;
            canvas.drawBitmap(curBitmap, 0, 0, null);
            canvas.drawBitmap(nextBitmap(), srcRect, destRect, null);
            drawEdge(canvas, (int) touchX);
        }
    }

    /** 移动页右边缘的阴影 */
    protected void drawEdge(Canvas canvas, int left) {
        backShadow.setBounds(left, 0, left + 30, screenHeight);
        backShadow.draw(canvas);
    }

    @Override
    protected void startScroll() {
        int dx;
        if (direction == Direction.NEXT) {
            if (isCancel) {
                // A cancel runs the page back to full width, e.g. dis 780 gives dx 300.
                int dis = (int) ((screenWidth - startX) + touchX);
                if (dis > screenWidth) dis = screenWidth;
                dx = screenWidth - dis;
            } else {
                dx = (int) -(touchX + (screenWidth - startX));
            }
        } else {
            dx = isCancel ? (int) -touchX : (int) (screenWidth - touchX);
        }
        // Duration scales with distance, 400 ms for a full screen width, e.g. 540 px of 1080 takes
        // 200 ms.
        int duration = (400 * Math.abs(dx)) / screenWidth;
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
    }
}
