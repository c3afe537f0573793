/*
 * Renders the reading page and turns user input into page and chapter changes. Until the view has
 * a non-zero size it draws a centred loading message; onSizeChanged then builds a PageLoader2 from
 * the current settings, and applyPageMode picks a PageAnimation that draws each frame and receives
 * touch events. Most public methods do nothing or return defaults until the loader exists, and on
 * detach the loader and animation are released and nulled. Chapters, battery level and callbacks
 * may be set before the loader exists and are handed to it when it is built. Page and chapter
 * moves report the current chapter index through MenuCallback.
 */
package com.ll.fishreader.widget.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ll.fishreader.App;
import com.ll.fishreader.model.bean.Book;
import com.ll.fishreader.model.local.ReadSettings;
import com.ll.fishreader.ui.activity.ReadActivity;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.animation.CoverPageAnimation;
import com.ll.fishreader.widget.animation.NonePageAnimation;
import com.ll.fishreader.widget.animation.PageAnimation;
import com.ll.fishreader.widget.animation.PageAnimation.BitmapHolder;
import com.ll.fishreader.widget.animation.PageAnimation.Direction;
import com.ll.fishreader.widget.animation.ScrollPageAnimation;
import com.ll.fishreader.widget.animation.SimulationPageAnimation;
import com.ll.fishreader.widget.animation.SlidePageAnimation;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;

import java.util.List;

/**
 * 阅读页
 */
public class PageView extends View implements ReadActivity.ReadCallback, PageAnimation.OnPageChangeListener {
    private static final String TAG = "BookPageWidget";

    /**
     * Created once the view has a size; it is null before that and again after detach, which is
     * exactly what isPageLoaderReady tests.
     */
    private PageLoader2 pageLoader;
    /**
     * Replaced by applyPageMode on every mode change; it draws in onDraw and receives forwarded
     * touch events.
     */
    private PageAnimation pageAnimation;
    private int viewWidth = 0;
    private int viewHeight = 0;
    // about touch
    private int downX = 0;
    private int downY = 0;
    /**
     * Set once a gesture passes the touch slop; a release without it is handled as a tap.
     */
    private boolean isMoved = false;
    /**
     * Decided on each ACTION_DOWN; while false, the rest of that gesture is consumed and ignored.
     */
    private boolean touchEnabled = true;

    // ---------------- center menu click area -------------
    private RectF menuRect = null;


    /*****************params**********************/
    private ReadSettings readSettings = ReadSettings.getInstance();
    //初始化完成
    private boolean sizeInitialized = false;

    /**
     * Read from settings at construction and updated by applyPageMode; used when an existing
     * loader is resized.
     */
    private PageMode pageMode = readSettings.getPageMode();

    private Paint textPaint;
    private int backgroundColor;

    private String bookId;              //小说 ID
    private List<TxtChapter> chapters;  //章节信息
    /**
     * Kept so a loader built later starts with the last reported level.
     */
    private int batteryLevel;

    //监听
    private MenuCallback menuCallback;
    private ChapterEndCallback chapterEndCallback;

    public PageView(Context context) {
        this(context, null);
    }

    public PageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only prepares the paint and background colour for the placeholder drawn before the loader
     * exists. Night mode overrides the colours of the chosen page style.
     */
    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        PageStyle mCurrentPageStyle = readSettings.getPageStyle();
        boolean isNightTheme = readSettings.isNightMode();
        int textSize = readSettings.getTextSize();

        textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        if (isNightTheme) {
            backgroundColor = ContextCompat.getColor(App.getContext()
                    , PageStyle.NIGHT.getColorRes());
            textPaint.setColor(ContextCompat.getColor(App.getContext()
                    , PageStyle.NIGHT.getFontColor()));
        } else {
            backgroundColor = ContextCompat.getColor(App.getContext()
                    , mCurrentPageStyle.getColorRes());
            textPaint.setColor(ContextCompat.getColor(App.getContext()
                    , mCurrentPageStyle.getFontColor()));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isPageLoaderReady()) {
            pageAnimation.draw(canvas);
        } else {
            canvas.drawColor(backgroundColor);
            // Baseline for the centred message: top is negative and bottom positive, so offsetY is
            // minus the line height. With viewHeight 1000, top -40 and bottom 10, offsetY is -50
            // and the baseline lands at 525.
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float offsetY = fontMetrics.top - fontMetrics.bottom;
            float textWidth = textPaint.measureText("正在拼命加载中...");
            canvas.drawText("正在拼命加载中...", (viewWidth - textWidth) / 2, (viewHeight - offsetY) / 2, textPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 只在首次或宽高互换时处理
        if (sizeInitialized && !(w == oldh && h == oldw)) {
            return;
        }

        sizeInitialized = true;
        viewWidth = w;
        viewHeight = h;

        // initPageLoader returns true only when it built a new loader here. In that case, chapters
        // that arrived before the size was known are handed over with the first chapter's book
        // source; otherwise the loader is resized.
        if (initPageLoader()) {
            if (chapters != null && chapters.size() > 0) {
                pageLoader.setChapters(chapters, chapters.get(0).getBookSource(), null);
            }
        } else {
            pageLoader.setViewSize(w, h, pageMode);
        }
    }

    /**
     * Builds the loader at most once, and only with a non-zero size, seeding it with the current
     * style, night mode, text size, battery level and both callbacks. The animation is created
     * before start without a refresh, because scroll mode needs the loader's page size and start
     * follows immediately.
     */
    private boolean initPageLoader() {
        if (pageLoader == null && viewWidth != 0 && viewHeight != 0) {


            PageStyle mCurrentPageStyle = readSettings.getPageStyle();
            boolean isNightTheme = readSettings.isNightMode();
            int textSize = readSettings.getTextSize();

            pageLoader = new PageLoader2(bookId, this
                    , viewWidth
                    , viewHeight
                    , mCurrentPageStyle
                    , isNightTheme
                    , textSize
                    , batteryLevel
                    , menuCallback
                    , chapterEndCallback);
            applyPageMode(pageMode, false);
            pageLoader.start();
            return true;
        }

        return false;
    }

    private boolean isPageLoaderReady() {
        return pageLoader != null;
    }

    public void saveReadRecord(Book book, boolean isFinish) {
        if (!isPageLoaderReady()) return;
        pageLoader.saveProgress(book, isFinish);
    }

    /**
     * An existing list is cleared and refilled in place, so the same instance already given to the
     * loader sees the new chapters. Otherwise the caller's list itself is kept.
     */
    public void updateChapters(List<TxtChapter> chapters, String chapterBookSource, @Nullable String chapterBookId) {
        if (this.chapters != null) {
            this.chapters.clear();
            this.chapters.addAll(chapters);
        } else {
            this.chapters = chapters;
        }
        if (pageLoader != null) {
            pageLoader.setChapters(this.chapters, chapterBookSource, chapterBookId);
        }
    }

    /**
     * The scroll offset is reset before the jump so scroll mode does not keep the old position.
     * The menu is then told the chapter index the loader reports after jumping.
     */
    public void jumpToChapter(int position) {
        if (!isPageLoaderReady()) return;
        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }

        pageLoader.jumpToChapter(position);
        MenuCallback mMenuCallback = menuCallback;
        if (mMenuCallback != null) {
            int currentChapterIndex = pageLoader.getCurrentChapterIndex();
            mMenuCallback.onChapterSelected(currentChapterIndex);
        }
    }

    /**
     * Moves the loader back one page and reports the current chapter index to the menu whether or
     * not the move succeeded.
     */
    @Override
    public boolean prevPage() {
        if (!isPageLoaderReady()) return false;
        boolean hasPrevPage = pageLoader.prevPage();
        MenuCallback callback = menuCallback;
        if (callback != null) {
            callback.onChapterSelected(pageLoader.getCurrentChapterIndex());
        }
        return hasPrevPage;
    }

    public void setCurrentPosition(int position) {
        if (!isPageLoaderReady()) return;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        pageLoader.goToPage(position);
    }

    /**
     * Despite its name, advances the loader with nextPage, reports the chapter index and returns
     * the loader's result. startPageAnimation relies on this move happening before it animates.
     */
    @Override
    public boolean hasNextPage() {
        if (!isPageLoaderReady()) return false;
        boolean hasNextPage = pageLoader.nextPage();
        MenuCallback callback = menuCallback;
        if (callback != null) {
            callback.onChapterSelected(pageLoader.getCurrentChapterIndex());
        }
        return hasNextPage;
    }

    /**
     * Called by the framework while drawing; lets the active animation advance its scroll on each
     * frame.
     */
    @Override
    public void computeScroll() {
        //进行滑动
        if (isPageLoaderReady()) {
            pageAnimation.scrollAnim();
        }
        super.computeScroll();
    }

    @Override
    public void refreshPage() {
        if (!isPageLoaderReady()) return;
        pageLoader.restoreLastPage();
    }

    @Override
    public void refreshTime() {
        if (!isPageLoaderReady()) return;
        pageLoader.redrawPage();
    }

    @Override
    public void setBatteryLevel(int level) {
        // Stored even before the loader exists so initPageLoader can pass the latest level.
        batteryLevel = level;
        if (!isPageLoaderReady()) return;
        pageLoader.setBatteryLevel(level);
    }

    public boolean setFontSize(int fontSize) {
        //设置文字大小
        if (!isPageLoaderReady()) return false;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        // The new size is saved only when the loader accepts it through tryShiftPage, so a
        // rejected size leaves settings unchanged.
        boolean flag = pageLoader.tryShiftPage(fontSize);
        if (flag) {
            readSettings.setTextSize(fontSize);
        }
        return flag;
    }

    /**
     * Notifies template views with 0 before animating. Returns true whenever the loader exists,
     * even when startPageAnimation finds no page to turn to.
     */
    public boolean turnToPrevPage() {
        if (!isPageLoaderReady()) return false;

        TemplateViewManager.getInstance().notifyViews(0);
        startPageAnimation(PageAnimation.Direction.PRE);
        return true;
    }

    public boolean turnToNextPage() {
        if (!isPageLoaderReady()) return false;
        TemplateViewManager.getInstance().notifyViews(0);
        startPageAnimation(PageAnimation.Direction.NEXT);
        return true;
    }

    /**
     * Changes chapter, not page. The menu hears the new index only when prevChapter succeeds.
     */
    public boolean moveToPrevPage() {
        if (!isPageLoaderReady()) return false;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        boolean hasPrevChapter = pageLoader.prevChapter();
        if (hasPrevChapter && menuCallback != null) {
            menuCallback.onChapterSelected(pageLoader.getCurrentChapterIndex());
        }
        return hasPrevChapter;
    }

    /**
     * Returns null until an animation exists; getNextBitmap behaves the same way.
     */
    public BitmapHolder getBgBitmap() {
        if (pageAnimation == null) return null;

        return pageAnimation.getBgBitmap();
    }

    public String getBookId() {
        return bookId;
    }

    /**
     * While the loader is missing, this and the next two getters return an empty string or 0.
     */
    public String getCurChapterBookSource() {
        if (!isPageLoaderReady()) return "";
        return pageLoader.getChapterUrl();
    }

    public int getCurChapterIndex() {
        if (!isPageLoaderReady()) return 0;
        return pageLoader.getCurrentChapterIndex();
    }

    public String getCurChapterTitle() {
        if (!isPageLoaderReady()) return "";
        return pageLoader.getChapterName();
    }

    public BitmapHolder getNextBitmap() {
        if (pageAnimation == null) return null;

        return pageAnimation.getNextBitmap();
    }

    /**
     * Changes chapter like moveToPrevPage; the menu is notified only when nextChapter succeeds.
     */
    public boolean moveToNextPage() {
        if (!isPageLoaderReady()) return false;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        boolean hasNextChapter = pageLoader.nextChapter();
        if (hasNextChapter && menuCallback != null) {
            menuCallback.onChapterSelected(pageLoader.getCurrentChapterIndex());
        }
        return hasNextChapter;
    }

    /**
     * Rebuilds pages with refreshPages(false) after clearing any scroll offset.
     */
    public void cancelPreview() {
        if (!isPageLoaderReady()) return;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        pageLoader.refreshPages(false);
    }

    public void stopAnimation() {
        //停止动画
        pageAnimation.abortAnim();
    }

    public boolean isAnimating() {
        if (pageAnimation == null) return false;
        return pageAnimation.isRunning();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before the loader exists, every event is consumed and ignored.
        if (!isPageLoaderReady()) return true;

        // When a gesture started with the menu showing, each later event of it is swallowed; every
        // ACTION_DOWN reads the menu state again.
        if (!touchEnabled && event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }

        int x = (int) event.getX();
        int y = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                super.onTouchEvent(event);
                //获取第一次按下的坐标,重置参数
                downX = x;
                downY = y;
                isMoved = false;
                touchEnabled = !menuCallback.isMenuShowing();
                break;
            case MotionEvent.ACTION_MOVE: {
                super.onTouchEvent(event);
                // 判断是否大于最小滑动值。
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the slop is exceeded the gesture stays a move. Until then, move events are
                // consumed without reaching the animation.
                if (!isMoved) {
                    isMoved = Math.abs(downX - event.getX()) > slop || Math.abs(downY - event.getY()) > slop;
                }

                //如果滑动了，则进行翻页。
                if (isMoved) break;
                return true;
            }
            case MotionEvent.ACTION_UP: {
                // An unmoved release is a tap. First the loader may claim it, then the centre
                // rectangle opens the menu; any remaining release goes to the animation.
                if (!isMoved) {
                    float top = 0;
                    boolean isNext = true;
                    // In scroll mode, top tells handleTouch where the tapped page begins. A tap
                    // between the top offset and that offset plus viewHeight minus twice
                    // getPageSize() lowers top by one page size. A tap in the matching band from
                    // the bottom offset uses bottom minus one page size and sets isNext false, and
                    // any other tap uses 0. With top 100, viewHeight 1800 and page size 200, taps
                    // from 100 to 1500 give top -100.
                    if (pageAnimation instanceof ScrollPageAnimation) {
                        float y1 = event.getY();
                        top = ((ScrollPageAnimation) pageAnimation).getTopOffset();
                        int bottom = ((ScrollPageAnimation) pageAnimation).getBottomOffset();
                        //是否点击到上滑点击区域
                        if (y1 >= top && y1 <= top + viewHeight - pageLoader.getPageSize() * 2) {
                            top -= pageLoader.getPageSize();
                        } //是否点击到下滑点击区域
                        else if (y1 >= bottom && y1 <= bottom + viewHeight - pageLoader.getPageSize() * 2) {
                            top = bottom - pageLoader.getPageSize();
                            isNext = false;
                        } else {
                            top = 0;
                        }
                    }

                    if (pageLoader != null && pageLoader.handleTouch(getContext(), this, event, top, isNext))
                        return true;

                    if (menuRect == null) {
                        // Built lazily from the size at the first tap. It covers the middle three
                        // fifths horizontally and the middle third vertically; 1080x1800 gives
                        // 216,600 to 864,1200.
                        menuRect = new RectF(viewWidth / 5, viewHeight / 3, viewWidth * 4 / 5, viewHeight * 2 / 3);
                    }

                    // 中间的区域弹出高级菜单
                    if (menuRect.contains(x, y)) {
                        if (menuCallback != null) {
                            menuCallback.onCenterClick();
                        }
                        return true;
                    }
                }

                // Releases after a move, and taps that nothing claimed, go to the animation.
                pageAnimation.onTouchEvent(event);
                return true;
            }
            default:
                return true;
        }
        // Reached from ACTION_DOWN and from moves past the slop.
        pageAnimation.onTouchEvent(event);
        return true;
    }

    /**
     * Clears the animation and releases the loader, then nulls both, so every readiness check
     * fails afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isPageLoaderReady()) {
            pageAnimation.abortAnim();
            pageAnimation.clear();
            pageLoader.release();
            pageLoader = null;
            pageAnimation = null;
        }
    }

    /**
     * Read only when the loader is built, so later changes do not reach an existing loader.
     */
    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setChapterEndCallBack(ChapterEndCallback chapterEndCallback) {
        this.chapterEndCallback = chapterEndCallback;
    }

    public void setMenuCallback(MenuCallback menuCallback) {
        this.menuCallback = menuCallback;
    }

    public void setNightMode(boolean isNight) {
        // The setting is saved even when no loader exists yet.
        readSettings.setNightMode(isNight);
        if (!isPageLoaderReady()) return;

        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        pageLoader.setNightMode(isNight);
    }

    /**
     * Saves the mode before checking readiness, so a mode chosen early is persisted and later used
     * by initPageLoader. Each call replaces the animation with a new one sized to the view. Scroll
     * mode also needs the loader for its page size, which is why this returns before the switch
     * while the loader is missing.
     */
    private void applyPageMode(PageMode mode, boolean shouldRefresh) {
        //更新模式
        pageMode = mode;
        //保存配置
        readSettings.setPageMode(mode);
        if (!isPageLoaderReady()) return;
        //初始化动画
        switch (pageMode) {
            case SIMULATION:
                pageAnimation = new SimulationPageAnimation(viewWidth, viewHeight, this, this);
                break;
            case COVER:
                pageAnimation = new CoverPageAnimation(viewWidth, viewHeight, this, this);
                break;
            case SLIDE:
                pageAnimation = new SlidePageAnimation(viewWidth, viewHeight, this, this);
                break;
            case NONE:
                pageAnimation = new NonePageAnimation(viewWidth, viewHeight, this, this);
                break;
            case SCROLL:
                pageAnimation = new ScrollPageAnimation(viewWidth, viewHeight, 0, pageLoader.getPageSize(), this, this);
                ((ScrollPageAnimation) pageAnimation).setPageLoader(pageLoader);
                break;
            default:
                pageAnimation = new SimulationPageAnimation(viewWidth, viewHeight, this, this);
        }

        pageLoader.setPageMode(pageMode);
        // With shouldRefresh set, a book with no chapters gets loadInitial instead of a page
        // rebuild.
        if (shouldRefresh) {
            // 没有章节时只做初始加载
            if (chapters == null || chapters.size() == 0) {
                pageLoader.loadInitial();
                return;
            }
            if (shouldRefresh) {
                pageLoader.refreshPages(true);
            }
        }
    }

    public void setPageMode(PageMode mode) {
        applyPageMode(mode, true);
    }

    public void setPageStyle(PageStyle pageStyle) {
        // NIGHT is not saved as the page style and does not trigger onPageStyleChanged, but it is
        // still applied to the loader.
        if (pageStyle != PageStyle.NIGHT) {
            readSettings.setPageStyle(pageStyle);
            if (menuCallback != null) {
                menuCallback.onPageStyleChanged();
            }
        }
        if (!isPageLoaderReady()) return;
        if (pageAnimation instanceof ScrollPageAnimation) {
            ((ScrollPageAnimation) pageAnimation).resetScroll();
        }
        pageLoader.setPageStyle(pageStyle);
    }

    /**
     * Does nothing without a menu callback. In page modes, the loader is moved first through
     * hasNextPage or prevPage, and the animation starts only if that move succeeded: from the
     * bottom-right corner for next and from the bottom-left for previous. Scroll mode instead
     * rewrites the direction to DOWN or UP and scrolls by the view height, shortened by twice 28
     * dp.
     */
    private void startPageAnimation(Direction direction) {
        if (menuCallback == null) return;

        int startX;
        int startY;
        int endX;
        int endY;
        stopAnimation();
        if (direction == Direction.NEXT) {
            if (pageAnimation instanceof ScrollPageAnimation) {
                startX = (viewWidth) / 2;
                startY = viewHeight;
                endX = (viewWidth) / 2;
                endY = 0;
                direction = Direction.DOWN;
            } else {
                startX = viewWidth;
                startY = viewHeight;
                endX = viewWidth;
                endY = viewHeight;
                // 如果下一页不存在，则不显示动画
                if (!hasNextPage()) {
                    return;
                }
            }
        } else {
            // 执行上一页的动画逻辑
            startX = 0;
            startY = viewHeight;
            endX = 0;
            endY = viewHeight;

            if (pageAnimation instanceof ScrollPageAnimation) {
                startX = (viewWidth) / 2;
                startY = 0;
                endX = (viewWidth) / 2;
                endY = viewHeight;
                direction = Direction.UP;
            } else if (!prevPage()) {
                return;
            }
        }
        // 设置动画控制器
        if (pageAnimation instanceof ScrollPageAnimation) {
            int offset = DensityUtils.dp2px(28.0F) * 2;
            // If dp2px(28) is 84, the offset is 168. With viewHeight 1800, DOWN gives 0 - 1800 +
            // 168 = -1632 and UP gives 1800 - 0 - 168 = 1632.
            int dis = direction == Direction.DOWN ? endY - startY + offset : endY - startY - offset;
            ((ScrollPageAnimation) pageAnimation).startScrollAnim(dis);
        } else {
            pageAnimation.setStartPoint(startX, startY);
            pageAnimation.setTouchPoint(endX, endY);
            pageAnimation.setDirection(direction);
            pageAnimation.startAnim();
        }
        // Requests a redraw so the animation's first frame is drawn.
        postInvalidate();
    }

    /**
     * Hooks into the host screen: menu visibility gates touches, centre taps open the menu, and
     * page or chapter moves report the current chapter index.
     */
    public interface MenuCallback {
        boolean isMenuShowing();

        void onCenterClick();

        void onPageStateChanged();

        void onPageStyleChanged();

        void onChapterSelected(int chapterIndex);

        void onPageSelected(int pageCount, int pageIndex);
    }


    /**
     * Handed to the loader when it is built.
     */
    public interface ChapterEndCallback {
        void onChapterEnd();
    }
}
