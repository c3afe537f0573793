/*
 * Turns touches into a horizontal page turn. A drag past the touch slop picks the direction from
 * its first movement, and a tap picks it from which half of the screen was hit. The listener is
 * asked to move to that page before any animation runs. Two view-sized buffers alternate so the
 * loader draws each new page into the one not held by curBitmap. settle ends a turn and decides
 * which bitmap stays shown.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 横向翻页的公共部分。holder 里是加载器最后画好的页（页眉与正文同一张位图）；curBitmap 是翻页前显示的页，
 * 翻页动画从 curBitmap 过渡到 holder 里的新页，取消时再换回 curBitmap。
 */
public abstract class HorizonPageAnimation extends PageAnimation {
    protected final BitmapHolder holder;
    protected Bitmap curBitmap;
    private final Bitmap bufferA;
    private final Bitmap bufferB;

    private int moveX = 0;
    private int moveY = 0;
    private boolean isMove = false;
    private boolean isNext = false;
    protected boolean isCancel = false;
    private boolean noNext = false;

    public HorizonPageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        bufferA = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        bufferB = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
        curBitmap = bufferA;
        holder = new BitmapHolder(bufferA);
    }

    /** 动画中：翻页前的页与新页 */
    protected abstract void drawMove(Canvas canvas);

    /** 动画结束后 Scroller 的起止 */
    protected abstract void startScroll();

    protected Bitmap nextBitmap() {
        return holder.getBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        setTouchPoint(x, y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                moveX = 0;
                moveY = 0;
                isMove = false;
                noNext = false;
                isNext = false;
                isCancel = false;
                setStartPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture counts as a drag only after it moves more than the touch slop on
                // either axis; until then ACTION_MOVE does nothing.
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!isMove) {
                    isMove = Math.abs(startX - x) > slop || Math.abs(startY - y) > slop;
                }
                if (isMove) {
                    // Zero moveX and moveY mark the first move past the slop, so the direction is
                    // fixed once per gesture. Moving left, or not moving sideways at all, means
                    // NEXT.
                    if (moveX == 0 && moveY == 0) {
                        isNext = x - startX <= 0;
                        setDirection(isNext ? Direction.NEXT : Direction.PRE);
                        // The listener moves the loader to the new page here. When there is no
                        // such page, noNext stops ACTION_UP from starting an animation.
                        if (!(isNext ? listener.hasNextPage() : listener.prevPage())) {
                            noNext = true;
                            return true;
                        }
                    } else {
                        // Moving against the chosen direction since the last move marks the turn
                        // as cancelled, e.g. moving right during a NEXT drag; moving the other way
                        // again clears the mark.
                        isCancel = isNext ? x - moveX > 0 : x - moveX < 0;
                    }
                    moveX = x;
                    moveY = y;
                    isRunning = true;
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // A tap on the right half turns forward and a tap on the left half turns back,
                    // e.g. x = 540 on a 1080 px screen turns forward.
                    isNext = x >= screenWidth / 2;
                    setDirection(isNext ? Direction.NEXT : Direction.PRE);
                    if (!(isNext ? listener.hasNextPage() : listener.prevPage())) {
                        return true;
                    }
                }
                if (isCancel) {
                    listener.refreshPage();
                }
                if (!noNext) {
                    startAnim();
                    view.invalidate();
                }
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            canvas.drawBitmap(holder.getBitmap(), 0, 0, null);
            // When idle, the holder's bitmap becomes curBitmap, so the next getNextBitmap hands
            // out the other buffer.
            curBitmap = holder.getBitmap();
        }
    }

    @Override
    public void startAnim() {
        super.startAnim();
        startScroll();
    }

    @Override
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            setTouchPoint(x, y);
            if (scroller.getFinalX() == x && scroller.getFinalY() == y) {
                settle();
            }
            view.postInvalidate();
        }
    }

    @Override
    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            setTouchPoint(scroller.getFinalX(), scroller.getFinalY());
            view.postInvalidate();
        }
        // A touch during a running turn settles it at once, so the new gesture starts from a page
        // that is not moving.
        if (isRunning) {
            settle();
        }
    }

    /** 动画结束：取消时换回原来的页，否则新页成为当前显示的页 */
    protected void settle() {
        isRunning = false;
        if (isCancel) {
            // A cancel puts the old page back into the holder, dropping the page the loader drew
            // for the turn.
            holder.setBitmap(curBitmap);
            isCancel = false;
        }
        curBitmap = holder.getBitmap();
    }

    @Override
    public BitmapHolder getBgBitmap() {
        return holder;
    }

    /**
     * The loader draws the next page here, or sets a rendered bitmap. An own buffer other than
     * the one shown is handed out, so drawing never overwrites the page still on screen.
     */
    @Override
    public BitmapHolder getNextBitmap() {
        holder.setBitmap(curBitmap == bufferA ? bufferB : bufferA);
        return holder;
    }
}
