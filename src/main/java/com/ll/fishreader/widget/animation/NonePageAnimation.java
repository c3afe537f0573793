/*
 * Changes pages with no motion: startScroll settles at once. While a drag runs, drawMove shows the
 * new page, or the original page once the drag is marked cancelled.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Canvas;
import android.view.View;

/**
 * 无动画：直接换页
 */
public class NonePageAnimation extends HorizonPageAnimation {

    public NonePageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas) {
        canvas.drawBitmap(isCancel ? curBitmap : nextBitmap(), 0, 0, null);
    }

    @Override
    protected void startScroll() {
        settle();
    }
}
