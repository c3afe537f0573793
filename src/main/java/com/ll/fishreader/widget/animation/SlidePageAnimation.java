/*
 * Slides both pages side by side. The page on the left shows its right part across 0 to dis, and
 * the other page shows its left part from dis to the screen edge, so both move with the touch
 * point. startScroll gives the Scroller the distance that finishes or cancels the turn.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 平移翻页：两页并排横向移动
 */
public class SlidePageAnimation extends HorizonPageAnimation {
    private final Rect srcRect;
    private final Rect destRect;
    private final Rect nextSrcRect;
    private final Rect nextDestRect;

    public SlidePageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        srcRect = new Rect(0, 0, viewWidth, viewHeight);
        destRect = new Rect(0, 0, viewWidth, viewHeight);
        nextSrcRect = new Rect(0, 0, viewWidth, viewHeight);
        nextDestRect = new Rect(0, 0, viewWidth, viewHeight);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        int dis;
        if (direction == Direction.NEXT) {
            dis = (int) (screenWidth - startX + touchX);
            if (dis > screenWidth) dis = screenWidth;
        } else {
            // For a backward turn, dis is how far the finger has moved right. Moving left of the
            // start drags startX along, so later movement counts from there, e.g. startX 200 and
            // touchX 150 set startX to 150.
            dis = (int) (touchX - startX);
            if (dis < 0) {
                dis = 0;
                startX = touchX;
            }
        }
        srcRect.left = screenWidth - dis;
        destRect.right = dis;
        nextSrcRect.right = screenWidth - dis;
        nextDestRect.left = dis;
        if (direction == Direction.NEXT) {
            canvas.drawBitmap(nextBitmap(), nextSrcRect, nextDestRect, null);
            canvas.drawBitmap(curBitmap, srcRect, destRect, null);
        } else {
            canvas.drawBitmap(curBitmap, nextSrcRect, nextDestRect, null);
            canvas.drawBitmap(nextBitmap(), srcRect, destRect, null);
        }
    }

    @Override
    protected void startScroll() {
        int dx;
        if (direction == Direction.NEXT) {
            if (isCancel) {
                int dis = (int) ((screenWidth - startX) + touchX);
                if (dis > screenWidth) dis = screenWidth;
                dx = screenWidth - dis;
            } else {
                dx = (int) -(touchX + (screenWidth - startX));
            }
        } else {
            // For a backward turn, a cancel runs back by the distance moved; otherwise the page
            // runs on by the rest of the width, e.g. 780 when 300 of 1080 was moved.
            dx = isCancel ? (int) -Math.abs(touchX - startX) : (int) (screenWidth - (touchX - startX));
        }
        int duration = (400 * Math.abs(dx)) / screenWidth;
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
    }
}
