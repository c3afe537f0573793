/*
 * Scrolls page bodies vertically between a fixed header and footer. Touch moves and flings both go
 * through scrollBy, which shifts offset. When offset crosses a page edge, scrollBy asks the
 * listener to step the loader and keeps the page shown above as other. Three screen-sized buffers
 * rotate through bodyHolder so the loader never draws into either bitmap on screen. After each
 * scroll, the page loader, if set, is told both body tops.
 */
package com.ll.fishreader.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.ll.fishreader.widget.page.PageLoader2;

/**
 * 滚动翻页：正文在页眉与页脚之间连续上下滚动。加载器的当前页在下方，offset 是它正文顶端
 * 相对正文区顶端的距离（0 ≤ offset < 正文高度）；offset > 0 时上方露出前一页 other。
 * 页眉页脚画在单独的背景位图上，正文位图与视图等大，正文从 marginHeight 处开始。
 */
public class ScrollPageAnimation extends PageAnimation {
    private final BitmapHolder bodyHolder;
    private final BitmapHolder bgHolder;
    private final Bitmap[] buffers = new Bitmap[3];
    /** 当前页之上的一页；null 表示还没取到 */
    private Bitmap other;
    private float offset = 0;
    private int lastScrollY;
    private VelocityTracker velocity;
    private PageLoader2 pageLoader;

    public ScrollPageAnimation(int w, int h, int marginWidth, int marginHeight, View view, OnPageChangeListener listener) {
        super(w, h, marginWidth, marginHeight, view, listener);
        for (int i = 0; i < buffers.length; i++) {
            buffers[i] = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
        }
        bodyHolder = new BitmapHolder(buffers[0]);
        bgHolder = new BitmapHolder(Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565));
    }

    public void setPageLoader(PageLoader2 pageLoader) {
        this.pageLoader = pageLoader;
    }

    /** 回到当前页顶端，丢弃上方的页 */
    public void resetScroll() {
        abortAnim();
        offset = 0;
        other = null;
    }

    /** 当前页正文在屏幕上的顶端 */
    public float getTopOffset() {
        return marginHeight + offset;
    }

    /** 上方那一页正文在屏幕上的顶端 */
    public int getBottomOffset() {
        // E.g. marginHeight 60, viewHeight 1800 and offset 300 give 60 + 300 - 1800 = -1440, so
        // only the lower part of the upper page shows.
        return (int) (marginHeight + offset - viewHeight);
    }

    /** 滚动 dis 像素：负数向下一页，正数向上一页 */
    public void startScrollAnim(int dis) {
        abortAnim();
        lastScrollY = 0;
        isRunning = true;
        scroller.startScroll(0, 0, 0, dis, 400);
        view.postInvalidate();
    }

    private void scrollBy(float dy) {
        offset += dy;
        // Loops because one step may cross more than one edge, e.g. a fling step taller than a
        // page. Each pass handles one case, and the loop stops once offset is 0, or lies within a
        // page with other set.
        while (true) {
            if (offset < 0) {
                Bitmap shown = bodyHolder.getBitmap();
                // The current page has moved above the body top. shown is taken before the call
                // because the loader draws the new page into a different buffer. That page then
                // moves above as other, and offset rises by one page, e.g. -100 becomes 1700 with
                // viewHeight 1800. With no next page, the scroll stops at 0 and the fling ends.
                if (!listener.hasNextPage()) {
                    offset = 0;
                    scroller.forceFinished(true);
                    break;
                }
                other = shown;
                offset += viewHeight;
            } else if (offset >= viewHeight) {
                // The upper page has fully come down. Stepping back makes it the current page,
                // other is cleared and offset drops by a page. The next pass fetches a new upper
                // page if offset is still above 0.
                if (!listener.prevPage()) {
                    offset = 0;
                    break;
                }
                other = null;
                offset -= viewHeight;
            } else if (offset > 0 && other == null) {
                if (!listener.prevPage()) {
                    offset = 0;
                    break;
                }
                Bitmap above = bodyHolder.getBitmap();
                listener.hasNextPage();
                other = above;
            } else {
                break;
            }
        }
        if (pageLoader != null) {
            // Passes the current page's body top and the upper page's body top, both measured from
            // the top of the body area.
            pageLoader.onScroll((int) offset, (int) (offset - viewHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (velocity == null) velocity = VelocityTracker.obtain();
        velocity.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                abortAnim();
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                scrollBy(y - lastY);
                lastY = y;
                view.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocity.computeCurrentVelocity(1000);
                int v = (int) velocity.getYVelocity();
                velocity.recycle();
                velocity = null;
                lastScrollY = 0;
                isRunning = true;
                // The fling starts at 0 with unbounded limits. scrollAnim turns each new y into a
                // change since lastScrollY, so only the change matters.
                scroller.fling(0, 0, 0, v, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                view.postInvalidate();
                break;
        }
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bgHolder.getBitmap(), 0, 0, null);
        canvas.save();
        canvas.clipRect(0, marginHeight, screenWidth, screenHeight - marginHeight);
        canvas.drawBitmap(bodyHolder.getBitmap(), 0, offset, null);
        if (offset > 0 && other != null) {
            canvas.drawBitmap(other, 0, offset - viewHeight, null);
        }
        canvas.restore();
    }

    @Override
    public void scrollAnim() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            scrollBy(y - lastScrollY);
            lastScrollY = y;
            if (scroller.isFinished()) {
                isRunning = false;
            }
            view.postInvalidate();
        } else {
            isRunning = false;
        }
    }

    @Override
    public void abortAnim() {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        isRunning = false;
    }

    @Override
    public BitmapHolder getBgBitmap() {
        return bgHolder;
    }

    /** 交出一张不在屏幕上的自有位图，加载中的提示不会画到仍显示着的页上 */
    @Override
    public BitmapHolder getNextBitmap() {
        Bitmap body = bodyHolder.getBitmap();
        // Takes the first buffer that is neither shown below nor held as other. At most two are
        // excluded, so one of the three always qualifies.
        for (Bitmap buffer : buffers) {
            if (buffer != body && buffer != other) {
                bodyHolder.setBitmap(buffer);
                break;
            }
        }
        return bodyHolder;
    }
}
