/*
 * Shows a book one page at a time. It keeps the chapter list, the current chapter and page
 * position, and an LRU cache of paginated chapters. It starts a ChapterLoadTask for the current
 * chapter and each neighbour, and draws the current page into bitmap holders taken from the
 * PageView. The flow is start, then loadInitial, which rebuilds the chapter list from the saved
 * reading record; onChapterLoaded then caches the pages, applies any pending jump and draws. Once
 * setChapters supplies the real list, every navigation method updates chapterIndex/pageIndex and
 * calls loadNearby, which draws from the cache or shows a loading placeholder. Navigation and
 * style setters throw IllegalStateException before start. Most of them do nothing until
 * setChapters has run.
 */
package com.ll.fishreader.widget.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.support.v4.util.Pair;
import android.view.MotionEvent;
import android.view.View;

import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.bean.ReadRecord;
import com.ll.fishreader.model.local.BookDao;
import com.ll.fishreader.model.local.ProgressStore;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.widget.animation.PageAnimation;
import com.ll.fishreader.widget.page.templates.PageTemplate;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 加载页面、章节的类
 */

public class PageLoader2 implements PageLoadListener, PageInfo {

    private static final String TAG = "PageLoader1";

    // view
    private PageView pageView;
    // 阅读记录类
    private ReadRecord readRecord;
    // 存储页面
    private LruCache<Integer, List<PageBean>> pageCache;
    /**
     * Maps a chapter index to its task that is still loading; an entry here means that chapter is
     * loading. Entries are removed in onChapterLoaded or cleared by releaseTasks.
     */
    private Map<Integer, ChapterLoadTask> loadingTasks;
    // 页面加载器
    private PageLoader pageLoader;
    // 监听器
    private PageView.MenuCallback pageChangeListener;
    private PageView.ChapterEndCallback endListener;//章节结束回调
    // 当前显示的页
    private PageBean currentPage;
    // 书籍对象
    private String bookId;
    // 章节列表
    private List<TxtChapter> chapters = new ArrayList<>();
    /**
     * Index into chapters; the navigation methods clamp it to 0..chapters.size()-1.
     */
    private int chapterIndex = 0;
    private int pageIndex = 0; //-1 表示该章最后一页
    private int chapterOffset = 0;//重新定位时使用的段落偏移
    /**
     * Fallback page for applyPendingJump when no page matches chapterOffset; it comes from the
     * reading record or from refreshPages.
     */
    private int savedPageIndex = 0;
    private int savedChapterIndex = 0;
    // 当前章节的信息
    private String chapterSource;//当前章节加载时所来源
    private boolean chaptersLoaded = false;//默认未加载状态

    // 分页任务
    private PageProvider defaultReader;
    /**
     * Temporary page provider built by tryShiftPage. loadNearby uses it only for the current
     * chapter, and invalidatePage drops it.
     */
    private PageProvider pendingReader;

    // 当前章节的数据
    private boolean chapterReady = false;

    // 绘制参数
    private PageDrawer pageConfig;

    // 重定位
    private boolean jumpPending = false;

    // 缓存数据
    private static final int CACHE_SIZE = 10;

    private PageMode mode;
    /**
     * The holders most recently drawn into; redraws that don't ask for fresh bitmaps from the view
     * reuse them.
     */
    private PageAnimation.BitmapHolder currentBitmapHolder;
    private PageAnimation.BitmapHolder nextBitmapHolder;
    private boolean started = false;

    // 翻页方向
    private static final int DIRECTION_NONE = 0;
    private static final int DIRECTION_PREV = 1;
    private static final int DIRECTION_NEXT = 2;

    /**
     * The position before the last nextPage/prevPage turn. restoreLastPage, onScroll and
     * handleTouch read it, and resetDirection sets it back to -1.
     */
    private int lastPageIndex;
    private int lastChapterIndex;

    /**
     * Set when landing on page 0 right after invalidatePage; the next nextPage clears it and
     * cancels the loader's bitmap for the page it turns to.
     */
    private boolean needsRefresh = false;
    private int direction = DIRECTION_NONE;

    /**
     * pageLoader is not created here: loadInitial calls pageLoader.clearAll, so setPageMode
     * (directly or through setViewSize) must run before start. The constructor builds a PageDrawer
     * sized to the view, a default PageBuilder sized to its content area and a cache holding up to
     * 10 chapters, then reads the saved record.
     */
    public PageLoader2(@NonNull String bookId, @NonNull PageView pageView,
                int width, int height,
                PageStyle style, boolean isNight, int fontSize, int batteryLevel,
                PageView.MenuCallback menuListener, PageView.ChapterEndCallback chapterChangeListener) {
        this.bookId = bookId;
        this.pageConfig = new PageDrawer(width, height);
        pageConfig.setFontSize(fontSize);
        pageConfig.setTheme(style);
        pageConfig.setNightMode(isNight);
        pageConfig.setBatteryLevel(batteryLevel);

        // Gives the drawer this loader as its PageInfo source.
        pageConfig.setInfo(this);
        TemplateViewManager.getInstance().setPage(pageConfig);
        defaultReader = new PageBuilder(pageConfig.getContentWidth(), pageConfig.getContentHeight(), pageConfig);
        loadingTasks = new HashMap<>();
        pageCache = new LruCache<>(CACHE_SIZE);

        this.pageView = pageView;
        this.pageChangeListener = menuListener;
        this.endListener = chapterChangeListener;
        loadRecord();
    }

    /**
     * currentPage must be set before calling. A loaded page on a non-repaint takes the loader's
     * prepared pair, first into the background holder and second into the main holder; anything
     * else, including a repaint or a loading, empty or error page, is drawn fresh by pageConfig.
     * Exposure is reported only when repaint is false, so battery updates and redraws don't count
     * as new views.
     */
    private void drawPage(PageAnimation.BitmapHolder bitmapHolder, PageAnimation.BitmapHolder bgHolder, boolean repaint) {
        currentPage.setTitle(this.chapters.get(chapterIndex).getTitle());
        // 状态 2：已分页完成，直接取加载器中的位图
        if (currentPage.status == ChapterLoadTask.STATUS_LOADED && !repaint) {
            Pair<Bitmap, Bitmap> pair = pageLoader.getBitmaps(chapterIndex, pageIndex, true, null, null);
            bitmapHolder.setBitmap(pair.second);
            bgHolder.setBitmap(pair.first);
        } else {
            pageConfig.drawPage(currentPage, bgHolder.getBitmap(), bitmapHolder.getBitmap(), repaint);
        }
        if (currentPage != null && currentPage.content != null && currentPage.content.template != null) {
            if (!repaint) {
                currentPage.content.template.onExposure(pageView);
            }
        }
        this.currentBitmapHolder = bitmapHolder;
        this.nextBitmapHolder = bgHolder;
        this.pageView.invalidate();
    }

    private boolean isLoading(int index) {
        return loadingTasks.get(index) != null;
    }

    /**
     * Covers the window chapterIndex-1..chapterIndex+1, clipped to the list. For example,
     * chapterIndex 0 of 5 chapters gives 0..1 and chapterIndex 4 gives 3..4. An uncached chapter
     * gets a task unless one is already running. The current chapter also gets a loading
     * placeholder if uncached, or, if cached, is drawn, reported to the listener and saved to
     * ProgressStore.
     */
    private void loadNearby(boolean redraw) {
        int start = chapterIndex - 1 >= 0 ? (chapterIndex - 1) : 0;
        int end = chapterIndex + 1 < chapters.size() ? (chapterIndex + 1) : chapters.size() - 1;
        for (int i = start; i <= end; i++) {
            if (pageCache.get(i) == null) {
                if (i == chapterIndex) {
                    // 未加载时显示加载中的占位页（状态 1）
                    currentPage = new PageBean();
                    currentPage.status = ChapterLoadTask.STATUS_LOADING;
                    if (redraw) {
                        drawPage(pageView.getNextBitmap(), pageView.getBgBitmap(), false);
                    }
                }
                // 未在加载中时才加载数据
                if (!isLoading(i)) {
                    ChapterLoadTask ctx;
                    // Only the current chapter uses the pending provider; neighbours always
                    // paginate with the default one.
                    if (pendingReader != null && i == chapterIndex) {
                        ctx = new ChapterLoadTask(chapters.get(i), chapterSource, this, pendingReader);
                    } else {
                        ctx = new ChapterLoadTask(chapters.get(i), chapterSource, this, defaultReader);
                    }
                    loadingTasks.put(i, ctx);
                    ctx.load(false);
                }
            } else {
                //有缓存且选中了当前章节，执行页面重绘
                if (i == chapterIndex) {
                    // -1 comes from prevPage crossing into an earlier chapter and means its last
                    // page; with 8 cached pages it becomes 7.
                    if (pageIndex == -1) {
                        pageIndex = pageCache.get(i).size() - 1;
                    }
                    currentPage = pageCache.get(i).get(pageIndex);
                    // redraw=true takes fresh holders from the view for a page turn; false redraws
                    // into the holders used last time.
                    PageAnimation.BitmapHolder curBitmap = redraw ? pageView.getNextBitmap() : currentBitmapHolder;
                    PageAnimation.BitmapHolder nextBitmap = redraw ? pageView.getBgBitmap() : nextBitmapHolder;
                    drawPage(curBitmap, nextBitmap, false);
                    // 回调
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageSelected(pageCache.get(chapterIndex).size(), pageIndex);
                    }
                    ProgressStore.getInstance().save(chapters.get(chapterIndex), chapterIndex, currentPage);
                }
            }
        }
    }

    /**
     * 重置方向
     */
    private void resetDirection() {
        this.direction = DIRECTION_NONE;
        this.lastPageIndex = -1;
        this.lastChapterIndex = -1;
    }

    /**
     * A missing record is replaced by a new ReadRecord, so the fields below take its defaults.
     */
    private void loadRecord() {
        readRecord = BookDao.getInstance().getRecord(bookId);
        if (readRecord == null) readRecord = new ReadRecord();
        savedChapterIndex = readRecord.getChapterIndex();
        chapterIndex = savedChapterIndex;
        savedPageIndex = readRecord.getPageIndex();
        chapterOffset = readRecord.getOffset();
        chapterSource = readRecord.getChapterSource();
    }

    /**
     * One-shot: the flag is cleared first. With a pending provider it picks the first page flagged
     * isFirstLine; otherwise it picks the first page whose paragraphCount reaches chapterOffset.
     * For example, offset 5 with counts 0, 3, 6 picks the third page's position. If no page
     * matches it keeps savedPageIndex, then clamps to the last page. It expects the current
     * chapter to be cached.
     */
    private void applyPendingJump() {
        if (jumpPending) {
            jumpPending = false;
            //如果是刚打开的界面，执行从readRecord 到 这章某一页中的跳转
            int pageIndex = savedPageIndex;
            for (PageBean p : pageCache.get(chapterIndex)) {
                if ((pendingReader != null ? p.isFirstLine : p.paragraphCount >= chapterOffset)) {
                    pageIndex = p.position;
                    break;
                }
            }
            this.pageIndex = pageIndex >= pageCache.get(chapterIndex).size() ? pageCache.get(chapterIndex).size() - 1 : pageIndex;

            if (pageChangeListener != null) {
                pageChangeListener.onChapterSelected(this.chapterIndex);
            }
        }
    }

    /**
     * 释放这一层任务列表
     */
    private void releaseTasks() {
        // Empties the page cache and cancels every running task; the cancelled tasks are no longer
        // in loadingTasks, so onChapterLoaded ignores any late callback from them.
        pageCache.evictAll();
        for (ChapterLoadTask t : loadingTasks.values()) {
            t.cancel();
        }
        loadingTasks.clear();
    }

    /**
     * Finds the chapter index by task identity; a task not in loadingTasks returns at once. Only a
     * non-empty page list is cached. After that, only the current chapter is drawn: a loaded
     * status positions and draws a real page, while an empty or error status draws a placeholder
     * page with that status.
     */
    @Override
    public void onChapterLoaded(ChapterLoadTask loadTask) {
        int position = -1;
        for (Map.Entry<Integer, ChapterLoadTask> entry : loadingTasks.entrySet()) {
            if (entry.getValue() == loadTask) {
                position = entry.getKey();
                break;
            }
        }
        if (position != -1) {
            loadingTasks.remove(position);
            if (loadTask.getPages() != null && loadTask.getPages().size() > 0) {
                pageCache.put(position, loadTask.getPages());
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageStateChanged();
            }
            for (PageBean page : loadTask.getPages()) {
                // Each page is marked as loaded and given the chapter's page count.
                // Example: 12 pages → pageCount 12 on each.
                page.setStatus(ChapterLoadTask.STATUS_LOADED);
                page.setPageCount(pageCache.get(position).size());

            }
        } else {
            return;
        }
        // A neighbour that finishes loading is only cached; nothing is drawn for it.
        if (position == chapterIndex) {
            if (loadTask.getStatus() == ChapterLoadTask.STATUS_LOADED) {
                chapterReady = true;
                applyPendingJump();
                // Clamps an index that is too large or the -1 "last page" marker. For example,
                // pageIndex 15 or -1 with 12 pages gives 11.
                if (pageIndex >= pageCache.get(chapterIndex).size() || pageIndex == -1) {
                    pageIndex = pageCache.get(chapterIndex).size() - 1;
                }

                currentPage = pageCache.get(chapterIndex).get(pageIndex);

                drawPage(currentBitmapHolder, nextBitmapHolder, false);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(pageCache.get(chapterIndex).size(), pageIndex);
                }
                ProgressStore.getInstance().save(chapters.get(chapterIndex), chapterIndex, currentPage);
            } else if (loadTask.getStatus() == ChapterLoadTask.STATUS_EMPTY) {
                currentPage = new PageBean();
                currentPage.status = ChapterLoadTask.STATUS_EMPTY;
                drawPage(currentBitmapHolder, nextBitmapHolder, false);
            } else if (loadTask.getStatus() == ChapterLoadTask.STATUS_ERROR) {
                currentPage = new PageBean();
                currentPage.status = ChapterLoadTask.STATUS_ERROR;
                drawPage(currentBitmapHolder, nextBitmapHolder, false);
            }
        }
    }

    /**
     * 按阅读记录加载当前章节，之前的章节先用空章节占位
     */
    public void loadInitial() {
        chapters.clear();
        pageLoader.clearAll();
        currentPage = new PageBean();
        currentPage.status = ChapterLoadTask.STATUS_LOADING;
        TxtChapter chapter = new TxtChapter();
        chapter.setBookId(bookId);
        chapter.setTitle(readRecord.getChapterTitle() == null ? "" : readRecord.getChapterTitle());
        chapter.setChapterId(readRecord.getChapterId());
        //先占位索引
        for (int i = 0; i < readRecord.getChapterIndex(); i++) {
            chapters.add(new TxtChapter());
        }
        chapters.add(chapter);
        drawPage(pageView.getNextBitmap(), pageView.getBgBitmap(), false);
        ChapterLoadTask task = new ChapterLoadTask(chapter, chapterSource, this, defaultReader);
        loadingTasks.put(readRecord.getChapterIndex(), task);
        task.load(true);
    }

    /**
     * Clamps the page to the cached chapter: 20 with 12 pages gives 11, and -3 gives 0. Going to
     * page 0 drops any pending provider for this chapter and sets needsRefresh.
     */
    public void goToPage(int page) {
        resetDirection();
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (!isReady()) {
            return;
        }
        List<PageBean> list = pageCache.get(chapterIndex);
        // The chapter isn't cached yet, so this only starts loading and leaves pageIndex as it
        // was.
        if (list == null) {
            loadNearby(false);
            return;
        }
        pageIndex = page;
        if (pageIndex >= list.size()) {
            pageIndex = list.size() - 1;
        } else if (pageIndex < 0) {
            pageIndex = 0;
        }
        if (pageIndex == 0) {
            invalidatePage(chapterIndex);
            needsRefresh = true;
        }
        loadNearby(true);
    }

    /**
     * Order matters: resize the drawer first, rebuild the loader for the new size, resize the
     * default provider, then repaginate. refreshPages does nothing until chapters are loaded.
     */
    public void setViewSize(int width, int height, PageMode mode) {
        pageConfig.setSize(width, height);
        setPageMode(mode);
        defaultReader.setViewSize(pageConfig.getContentWidth(), pageConfig.getContentHeight());
        refreshPages(false);
    }

    /**
     * 保存进度
     */
    public void saveProgress(Book book, boolean updateSource) {
        if (chapters.isEmpty()) {
            return;
        }
        readRecord.setBookId(bookId);
        readRecord.setChapterIndex(chapterIndex);
        boolean chapterFinal = (chapters.size() - 1) == chapterIndex;
        // 存储当前的页码
        int pageIndex = 0;
        boolean isReadEnd = false;
        if (currentPage != null) {
            pageIndex = currentPage.position;//当前在第几页
            isReadEnd = chapterFinal && pageCache.get(chapterIndex) != null && pageCache.get(chapterIndex).size() - 1 == currentPage.position;//最后一个页面
            // 存储偏移的文字数
            readRecord.setOffset(currentPage.paragraphCount);//当前显示的首段落，即在这一章的哪一段
        }
        // 设置当前页面的索引
        readRecord.setPageIndex(pageIndex);
        readRecord.setChapterTitle(chapters.get(chapterIndex).getTitle());
        readRecord.setChapterSource(chapterSource);
        readRecord.setChapterId(chapters.get(chapterIndex).getChapterId());
        if (isReadEnd || (chapterFinal && currentPage == null)) {
            readRecord.setReachedEnd(1);
        } else {
            readRecord.setReachedEnd(0);
        }
        readRecord.setSaved(1);

        BookDao.getInstance().saveRecord(readRecord);

        if (book != null) {
            book.setDirty(false);
            book.setLastReadTime(DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss"));
            Book stored = BookDao.getInstance().getBook(book.getBookId());
            if (stored != null) {
                updateSource |= stored.isUpdated();
            }
            if (updateSource) {
                book.setUpdated(true);
            } else {
                book.setUpdated(false);
            }

            BookDao.getInstance().updateBook(book);
        }
    }

    /**
     * Undoes the last nextPage/prevPage by restoring the saved position. If that chapter is still
     * cached, only currentPage is set and nothing is drawn; otherwise the window is reloaded.
     * Nothing happens when no turn was recorded.
     */
    public void restoreLastPage() {
        if (!chaptersLoaded) {
            return;
        }
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (direction != DIRECTION_NONE) {
            chapterIndex = lastChapterIndex;
            pageIndex = lastPageIndex;
            List<PageBean> lastPages = pageCache.get(lastChapterIndex);
            if (lastPages != null) {
                currentPage = lastPages.get(lastPageIndex);
            } else {
                loadNearby(false);
            }
            resetDirection();
        }
    }

    public void redrawPage() {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (!isReady()) {
            return;
        }
        drawPage(currentBitmapHolder, nextBitmapHolder, true);
    }

    public int getPageSize() {
        return pageConfig.getHeaderHeight();
    }

    public void release() {
        if (pageLoader != null) {
            pageLoader.cancelAll();
        }
        releaseTasks();
    }

    /**
     * Passes flip to the current page's template and caseFlip to the previous page's. After
     * resetDirection both indices are -1 and nothing is cached under -1, so the second call is
     * skipped. Always returns false.
     */
    public boolean onScroll(int flip, int caseFlip) {
        if (currentPage != null && currentPage.content != null && currentPage.content.template != null) {
            currentPage.content.template.onPageChanged(flip);
        }
        PageBean page = pageCache.get(lastChapterIndex)==null?null:pageCache.get(lastChapterIndex).get(lastPageIndex);
        if (page != null && page.content != null && page.content.template != null) {
            page.content.template.onPageChanged(caseFlip);
        }
        return false;
    }

    /**
     * A forward touch goes to the current page's template; otherwise it goes to the page before
     * the last turn. Returns false when that page has no template.
     */
    public boolean handleTouch(Context context, View view, MotionEvent event, float scale, boolean forward) {
        PageTemplate target = null;
        if (forward) {
            if (currentPage != null && currentPage.content != null && currentPage.content.template != null) {
                target = currentPage.content.template;
            }
        } else {
            PageBean previous = pageCache.get(lastChapterIndex)==null?null:pageCache.get(lastChapterIndex).get(lastPageIndex);
            if (previous != null && previous.content != null && previous.content.template != null) {
                target = previous.content.template;
            }
        }
        if (target != null) {
            return target.dispatchTouch(context, view, event, scale);
        }
        return false;
    }

    /**
     * Marks chapters as loaded, which is what isReady checks. When the source changes and a
     * chapter id is given, chapterIndex moves to the chapter with that id and a jump by paragraph
     * offset is queued. An index past the end goes to the last chapter; for example, 7 with 5
     * chapters gives 4.
     */
    public void setChapters(@NonNull List<TxtChapter> chapters, String source, @Nullable String chapterId) {
        chaptersLoaded = true;
        this.chapters = chapters;
        String old = this.chapterSource;
        if (source != null) {
            this.chapterSource = source;
        }
        boolean sourceChanged = old != null && source != null && !old.equals(source);
        if (sourceChanged && chapterId != null) {//章节源和章节号有变
            jumpPending = true;
            int index = 0;
            for (TxtChapter chapter : chapters) {//定位到原来的章节
                if (chapter.getChapterId() != null && chapter.getChapterId().equals(chapterId)) {
                    chapterIndex = index;
                    break;
                }
                index++;
            }
        }
        if (chapterIndex >= this.chapters.size()) chapterIndex = this.chapters.size() - 1;
        // Repaginates unless the current chapter is already loaded and the source is unchanged.
        if (!(chapterReady && !sourceChanged)) {
            refreshPages(false);
        }
    }

    /**
     * 清空缓存并重新分页，保留当前阅读位置
     */
    public void refreshPages(boolean repaint) {
        if (!isReady()) return;
        resetDirection();
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        pageLoader.clearAll();
        if (pageCache.get(chapterIndex) != null) {
            savedPageIndex = pageIndex;
            chapterOffset = pageCache.get(chapterIndex).get(savedPageIndex).paragraphCount;
            jumpPending = true;
        }
        releaseTasks();
        loadNearby(repaint);
    }

    public int getCurrentChapterIndex() {
        return chapterIndex;
    }

    /**
     * 跳转到指定章节，页码从 0 开始
     */
    public void jumpToChapter(int index) {
        if (!isReady()) return;
        resetDirection();
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        int last = chapterIndex;
        chapterIndex = index;
        if (chapterIndex >= chapters.size()) {
            chapterIndex = chapters.size() - 1;
        } else if (chapterIndex < 0) {
            chapterIndex = 0;
        }
        if (last != chapterIndex) {
            invalidatePage(last);
        }
        pageIndex = 0;
        loadNearby(true);
    }

    /**
     * Before chapters are loaded this reloads from the reading record; afterwards it repaginates.
     */
    public void setNightMode(boolean isNight) {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        pageConfig.setNightMode(isNight);
        if (!isReady()) {
            loadInitial();
        } else if (started) {
            refreshPages(false);
        }
    }

    public String getChapterName() {
        if (chapters.get(chapterIndex) == null) return "";
        return chapters.get(chapterIndex).getTitle();
    }

    /**
     * Only repaints the current page with repaint=true; no repagination is needed.
     */
    public void setBatteryLevel(int batteryLevel) {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        pageConfig.setBatteryLevel(batteryLevel);
        if (!isReady()) {
            return;
        }
        drawPage(currentBitmapHolder, nextBitmapHolder, true);
    }

    public String getChapterUrl() {
        if (chapters.get(chapterIndex) == null) return "";
        return chapters.get(chapterIndex).getBookSource();
    }

    /**
     * When the current chapter is cached and the reader is past page 0, this installs a
     * TextSizeChangedPageParser built from the current pages and position, then changes the font
     * and repaginates. Otherwise it does a plain font change only if no pending provider exists,
     * and then clears jumpPending, so a later onChapterLoaded does not reposition by paragraph
     * offset. Returns true only when a font change was applied.
     */
    public boolean tryShiftPage(int prepareFontSize) {
        //尝试 更新pageprovider 并且更新向后绘制的方式
        boolean changedForwardPageProvider = false;
        if (started) {
            List<PageBean> beans = pageCache.get(chapterIndex);
            int refPageIndex = pageIndex;
            if (beans != null && refPageIndex > 0) {
                pendingReader = new TextSizeChangedPageParser(beans, refPageIndex, pageConfig.getContentWidth(), pageConfig.getContentHeight(), pageConfig);
                changedForwardPageProvider = true;
                pageConfig.setFontSize(prepareFontSize);
                if (!isReady()) {
                    loadInitial();
                } else {
                    refreshPages(false);
                }

            } else if (pendingReader == null) {
                pageConfig.setFontSize(prepareFontSize);
                if (!isReady()) {
                    loadInitial();
                } else {
                    refreshPages(false);
                }
                jumpPending = false;
                changedForwardPageProvider = true;
            }
        }
        return changedForwardPageProvider;
    }


    public PageMode getPageMode() {
        return mode;
    }

    /**
     * Cancels the old loader and builds a new one over the shared pageCache; scroll mode passes
     * false and every other mode passes true.
     */
    public void setPageMode(PageMode mode) {
        this.mode = mode;

        if (pageLoader != null) {
            pageLoader.cancelAll();
        }
        pageLoader = null;
        System.gc();
        if (mode == PageMode.SCROLL) {
            pageLoader = new PageLoader(pageCache, pageConfig, false);
        } else {
            pageLoader = new PageLoader(pageCache, pageConfig, true);
        }
        TemplateViewManager.getInstance().scheduleTopMargin(pageConfig);
    }

    /**
     * Can be called only once. jumpPending makes the first loaded chapter open at the recorded
     * paragraph offset.
     */
    public void start() {
        if (started) {
            throw new IllegalStateException("page loader can only be started once!!! already started!!!");
        }
        started = true;
        jumpPending = true;
        loadInitial();
    }

    public void setPageStyle(PageStyle pageStyle) {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        pageConfig.setTheme(pageStyle);
        if (!isReady()) {
            loadInitial();
        } else if (started) {
            refreshPages(false);
        }
    }

    @Nullable
    public PageBean getCurrentPage() {
        return currentPage;
    }

    /**
     * 翻到上一页，本章已到第一页时翻到上一章的最后一页
     */
    public boolean prevPage() {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (pageCache.get(chapterIndex) != null) {
            int last = pageIndex;
            int lastChapter = chapterIndex;
            int prev = pageIndex - 1;
            if (prev < 0) {
                chapterIndex -= 1;  //to　前一个章节
                if (chapterIndex < 0) {
                    //回到第一页
                    chapterIndex = 0;
                    resetDirection();
                    return false;
                } else {
                    // Drops the pending provider and cached pages of the chapter being left.
                    invalidatePage(chapterIndex + 1);
                    pageIndex = -1;
                }
            } else {
                if (prev == 0) {
                    invalidatePage(lastChapter);
                    needsRefresh = true;
                }
                pageIndex = prev;
            }
            loadNearby(true);
            direction = DIRECTION_PREV;
            lastPageIndex = last;
            lastChapterIndex = lastChapter;
            return true;
        } else {
            loadNearby(false);
            resetDirection();
            return false;
        }
    }

    /**
     * 有临时分页器时丢弃它以及该章的缓存页
     */
    private void invalidatePage(int chapter) {
        if (pendingReader != null) {
            pendingReader = null;
            pageCache.remove(chapter);
            pageLoader.cancelPage(chapter, 0);
        }
    }

    /**
     * 翻到下一页，本章已到最后一页时翻到下一章
     */
    public boolean nextPage() {
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        List<PageBean> list = pageCache.get(chapterIndex);
        if (list == null) {
            loadNearby(false);
            resetDirection();
            return false;
        }
        int last = pageIndex;
        int lastChapter = chapterIndex;
        int next = pageIndex + 1;
        if (next >= list.size()) {
            chapterIndex += 1;
            int oldChapter = chapterIndex - 1;
            if (chapterIndex >= chapters.size()) {
                chapterIndex = chapters.size() - 1;
                resetDirection();
                if (endListener != null && chaptersLoaded) {
                    endListener.onChapterEnd();
                }
                return false;
            } else {
                invalidatePage(oldChapter);
                pageIndex = 0;
            }

        } else {
            // Consumed once: the following page was prepared before the provider was dropped, so
            // its bitmap is cancelled.
            if (needsRefresh) {
                needsRefresh = false;
                pageLoader.cancelPage(chapterIndex, next);
            }
            pageIndex = next;
        }
        loadNearby(true);
        direction = DIRECTION_NEXT;
        lastPageIndex = last;
        lastChapterIndex = lastChapter;
        return true;
    }

    /**
     * The local lastChapterIndex hides the field and holds the new index. At the first chapter it
     * stays at 0 and returns false.
     */
    public boolean prevChapter() {
        resetDirection();
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (!chaptersLoaded) {
            return false;
        }
        chapterIndex -= 1;
        int lastChapterIndex = chapterIndex;
        if (lastChapterIndex < 0) {
            chapterIndex = 0;
            return false;
        }
        pageIndex = 0;
        invalidatePage(lastChapterIndex + 1);
        loadNearby(true);
        return true;
    }

    /**
     * Past the last chapter it stays there, reports the end and returns false; otherwise it opens
     * the next chapter at page 0.
     */
    public boolean nextChapter() {
        resetDirection();
        if (!started) {
            throw new IllegalStateException("must call start first!!!");
        }
        if (!chaptersLoaded) {
            return false;
        }
        chapterIndex += 1;
        if (chapterIndex >= chapters.size()) {
            chapterIndex = chapters.size() - 1;
            if (endListener != null) {
                endListener.onChapterEnd();
            }
            return false;
        } else {
            pageIndex = 0;
            invalidatePage(chapterIndex - 1);
            loadNearby(true);
            return true;
        }
    }

    /**
     * True only after setChapters has run.
     */
    private boolean isReady() {
        return chaptersLoaded;
    }
}
