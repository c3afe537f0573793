/*
 * Keeps three RenderWorker threads, each owning its own bitmaps, that draw pages taken from a
 * chapter-keyed cache of page lists. On the main thread, getBitmaps first looks for a worker
 * already assigned to the requested (chapter, page). If none is assigned, it hands the page to a
 * worker holding neither the current page nor its neighbours, may block until the drawing
 * finishes, and then queues both neighbours without waiting. Each worker's lock guards its fields:
 * after drawing, the worker notifies and waits until the next assignment notifies it. A page's
 * template is released when its worker is reassigned or cleared, or by the worker itself when the
 * page was replaced mid-draw.
 */
package com.ll.fishreader.widget.page;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.v4.util.LruCache;
import android.support.v4.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * 绘制页面
 */

public class PageLoader {
    /**
     * Keys are chapter indexes; values are that chapter's pages in order, so a position is
     * (chapter, index within that list).
     */
    private LruCache<Integer, List<PageBean>> pageCache;
    private PageDrawer drawer;
    private List<RenderWorker> workers;

    //singleBitmap为true时页眉与正文共用同一张位图
    public PageLoader(LruCache<Integer, List<PageBean>> pageCache, PageDrawer drawer, boolean singleBitmap) {
        this.pageCache = pageCache;
        this.drawer = drawer;
        workers = new ArrayList<>();
        // Three workers leave room for the current page plus one page on each side.
        for (int i = 1; i <= 3; i++) {
            RenderWorker worker = new RenderWorker(singleBitmap);
            worker.index = i;
            workers.add(worker);
        }
        for (RenderWorker worker : workers) {
            worker.start();
        }
    }

    //释放模版
    private void releaseWorker(RenderWorker worker) {
        // Every shown caller holds worker.lock. If the worker is drawing this exact page outside
        // the lock, the release is skipped and the worker posts it itself after drawing.
        PageBean pagebean = worker.currentPage;
        //正在绘制的页面由绘制线程在绘制结束后释放
        if (worker.drawing && pagebean == worker.pendingPage) {
            return;
        }
        if (pagebean != null && pagebean.content != null && pagebean.content.template != null) {
            pagebean.content.template.release();
        }
    }

    //找到前一页的位置，本章没有前一页时取上一章的最后一页
    private Pair<Integer, Integer> findPrevPosition(int curChapter, int page) {
        // For example, page 0 of chapter 5 resolves to the last page of chapter 4 if chapter 4 is
        // cached. If it is not cached, the result is null.
        int prevChapter;
        //先找本章的前一页
        int prevPage = page - 1;
        if (hasPage(curChapter, prevPage)) {
            return new Pair<>(curChapter, prevPage);
        }
        //再找上一章的最后一页
        prevChapter = curChapter - 1;
        List<PageBean> pageBeans = pageCache.get(prevChapter);
        if (pageBeans != null && pageBeans.size() > 0) {
            prevPage = pageBeans.size() - 1;
            return new Pair<>(prevChapter, prevPage);
        } else {
            return null;
        }

    }

    //找后一页的位置
    private Pair<Integer, Integer> findNextPosition(int curChapter, int page) {
        // Moves to page 0 of the next chapter only when that chapter is already cached; otherwise
        // it returns null.
        int nextChapter;
        //先找本章的下一页
        int nextPage = page + 1;
        if (hasPage(curChapter, nextPage)) {
            return new Pair<>(curChapter, nextPage);
        }
        //再找下一章的第一页
        nextChapter = curChapter + 1;
        if (hasPage(nextChapter, 0)) {
            return new Pair<>(nextChapter, 0);
        } else {
            return null;
        }
    }

    private boolean hasPage(int curChapter, int page) {
        List<PageBean> pageBeans = pageCache.get(curChapter);
        // Returns false for a chapter missing from the cache and for any index outside the
        // chapter's page list.
        return !(pageBeans == null || page < 0 || page >= pageBeans.size());
    }

    //切换到当前页面，进行绘制工作
    public
    @MainThread
    Pair<Bitmap, Bitmap> getBitmaps(int curChapter, int curPage, boolean sync, Pair<Integer, Integer> prevPosition, Pair<Integer, Integer> nextPosition) {
        Pair<Integer, Integer> requestedKey = new Pair<>(curChapter, curPage);
        // Synchronous calls work out their own neighbours. Asynchronous calls use the positions
        // passed by the caller, so those positions' workers are not taken.
        if (sync) {
            prevPosition = findPrevPosition(curChapter, curPage);
            nextPosition = findNextPosition(curChapter, curPage);
        }

        boolean processed = false;
        Pair<Bitmap, Bitmap> result = null;
        //首先寻找当前页面，是否有已经加载好的
        for (RenderWorker worker : workers) {
            synchronized (worker.lock) {
                //找到之后的处理
                if (worker.requestedKey.equals(requestedKey)) {
                    //加载完成后返回位图
                    if (worker.rendered) {
                        result = worker.bitmaps;
                        processed = true;
                    }
                    //正在加载直接等
                    else {
                        if (sync) {
                            try {
                                worker.lock.wait();
                                result = worker.bitmaps;
                                processed = true;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                processed = true;
                            }
                        } else {
                            processed = true;
                        }

                    }
                    break;
                }
            }
        }

        //找不到要找的进行查找
        if (!processed) {
            RenderWorker found = null;
            //找到处于空闲状态的worker进行绘制
            for (RenderWorker worker : workers) {
                synchronized (worker.lock) {
                    //判断是否是前，后一页或者是当前要渲染的位置，不在这里面的就是空闲的
                    if (found == null && !worker.requestedKey.equals(prevPosition) && !worker.requestedKey.equals(nextPosition) && !worker.requestedKey.equals(requestedKey)) {
                        found = worker;
                        break;
                    }
                }
            }

            //set the task for the found worker
            synchronized (found.lock) {
                //now we need to release the bitmaps
                releaseWorker(found);
                // The cache lookup expects the chapter to be cached and the page index to be
                // valid. The notify wakes a worker parked in its post-draw wait, and in sync mode
                // the caller then waits for the worker's completion notify.
                found.requestedKey = requestedKey;
                found.currentPage = pageCache.get(requestedKey.first).get(requestedKey.second);
                found.lock.notify();

                if (sync) {
                    try {
                        found.lock.wait();
                        result = found.bitmaps;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // After the current page, both neighbours are queued asynchronously. Each call protects
        // the current position and the other neighbour so the two prefetches do not take each
        // other's worker.
        if (sync) {
            //异步预加载前后页
            if (prevPosition != null) {
                getBitmaps(prevPosition.first, prevPosition.second, false, requestedKey, nextPosition);
            }

            if (nextPosition != null) {
                getBitmaps(nextPosition.first, nextPosition.second, false, requestedKey, prevPosition);
            }
        }


        return result;
    }

    /**
     * Each worker is woken, finds stopped set and exits. After this, the loader has no running
     * threads.
     */
    public void cancelAll() {
        for (RenderWorker worker : workers) {
            synchronized (worker.lock) {
                releaseWorker(worker);
                worker.stopped = true;
                worker.lock.notify();
            }
        }
    }

    //释放指定位置的页面
    public void cancelPage(int chapter, int page) {
        // Resetting the key to (-1, -1) frees the slot and stops later calls from returning stale
        // bitmaps. The woken worker loops with a null page, draws nothing, and waits again.
        for (RenderWorker worker : workers) {
            synchronized (worker.lock) {
                if (worker.requestedKey.first == chapter && worker.requestedKey.second == page) {
                    releaseWorker(worker);
                    worker.requestedKey = new Pair<>(-1, -1);
                    worker.currentPage = null;
                    worker.lock.notify();
                    break;
                }
            }
        }
    }

    /**
     * Clears every worker's assignment in the same way as cancelPage.
     */
    public void clearAll() {
        for (RenderWorker worker : workers) {
            synchronized (worker.lock) {
                releaseWorker(worker);
                worker.requestedKey = new Pair<>(-1, -1);
                worker.currentPage = null;
                worker.lock.notify();
            }
        }
    }

    /**
     * Each worker owns its own lock and bitmaps. The main thread changes requestedKey and
     * currentPage under the lock, and the worker reads them only under the lock.
     */
    private class RenderWorker extends Thread {
        //是否已停止
        private boolean stopped;
        //是否完成了渲染
        private boolean rendered;
        //自身的标识
        private int index;
        private final Object lock;
        //进行绘制的位图
        private Pair<Bitmap, Bitmap> bitmaps;
        //请求的位置
        private Pair<Integer, Integer> requestedKey;
        //已绘制的位置
        private Pair<Integer, Integer> renderedKey;
        //当前要加载的页面
        private PageBean currentPage;
        //正在绘制的页面
        private PageBean pendingPage;
        //是否正在锁外绘制
        private boolean drawing;

        public RenderWorker(boolean singleBitmap) {
            stopped = false;
            lock = new Object();
            // Both bitmaps are RGB_565 and sized to the whole view. In single-bitmap mode, the
            // header and body share one object.
            Bitmap header = Bitmap.createBitmap(drawer.getViewWidth(), drawer.getViewHeight(), Bitmap.Config.RGB_565);
            Bitmap body = singleBitmap ? header : Bitmap.createBitmap(drawer.getViewWidth(), drawer.getViewHeight(), Bitmap.Config.RGB_565);
            bitmaps = new Pair<>(header, body);
            requestedKey = new Pair<>(-1, -1);
            renderedKey = new Pair<>(-1, -1);
        }

        @Override
        public void run() {
            // The request is copied under the lock, and the drawing happens outside it so the main
            // thread can reassign the worker meanwhile. An empty title is set when the title is
            // null before drawing.
            do {
                synchronized (lock) {
                    if (stopped) {
                        return;
                    }
                    rendered = false;
                    //记录下对哪个页面进行加载
                    renderedKey = requestedKey;
                    pendingPage = currentPage;
                    drawing = pendingPage != null;
                }
                if (pendingPage != null) {
                    if (pendingPage.title == null) {
                        pendingPage.title = "";
                    }
                    drawer.drawPage(pendingPage, bitmaps.first, bitmaps.second, false);
                }
                synchronized (lock) {
                    //绘制期间页面被替换或已停止时，由本线程交给主线程释放模版
                    if (drawing && (stopped || currentPage != pendingPage)
                            && pendingPage.content != null && pendingPage.content.template != null) {
                        new Handler(Looper.getMainLooper()).post(pendingPage.content.template::release);
                    }
                    drawing = false;
                    if (stopped) {
                        return;
                    }
                    //只有绘制期间请求的位置没有变化，才标记完成并唤醒等待者
                    if (renderedKey.equals(requestedKey)) {
                        rendered = true;
                        lock.notify();
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } while (!stopped);

        }
    }


}
