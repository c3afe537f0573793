/*
 * Renders one reading page into bitmaps. The header pass paints the top chapter title and a footer
 * with page number, clock and battery gauge, and it can repaint just the battery/clock half. The
 * body pass paints a centred status tip for pages that are not loaded; otherwise it paints bold
 * title lines, body lines and any ad or reward template. It also holds the layout metrics and
 * paints that other code reads through the getters. setTheme, setNightMode and setFontSize change
 * those shared paints and sizes, and drawPage is called from PageLoader's worker threads.
 */
package com.ll.fishreader.widget.page;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;

import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.pangolin.ReaderFeedNativeAd;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.templates.PangolinAdTemplate;
import com.ll.fishreader.widget.page.templates.view.TemplateViewManager;

/**
 * 绘制页面内容
 */

public class PageDrawer {
    //调试用的
    private static final boolean DEBUG = false;
    //顶部空间
    private static final int HEADER_HEIGHT_DP = 28;
    //文字两边的padding
    private static final int PADDING_DP = 15;
    //文字大小
    private static final int TEXT_SIZE_SP = 12;
    //间隔
    private static final int MARGIN_DP = 4;

    ///////////////特性/////////////////
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int contentWidth;
    private int contentHeight;
    private int paddingX = DensityUtils.dp2px(PADDING_DP);
    private int headerHeight = DensityUtils.dp2px(HEADER_HEIGHT_DP);
    private PageLoader2 info;
    //电池电量
    private int batteryLevel;
    //当前阅读模式
    private boolean nightMode;
    //记录原来的主题
    private PageStyle theme;
    ///////////////绘制字体装饰画笔/////////////////
    private Paint headerPaint;
    private Paint titlePaint;
    private Paint batteryFillPaint; //电池填充
    private Paint batteryPaint; //电池
    ///////////////绘制字体内容画笔/////////////////
    private TextPaint textPaint;
    private int textColor;
    private int textSize;
    private int backgroundColor;
    //各个组件的大小参数
    private int titleSize;
    //段距，行距，章节名到标题的间隙，标题到底下内容的间隙
    private int paragraphSpacing, lineSpacing, blankLineSpacing, titleSpacing, tipSpacing, titleGap;

    /**
     * setSize runs before initPaints, so TemplateViewManager is told about this drawer before its
     * paints exist. Colours stay 0 until setTheme runs, and body and title text sizes stay 0 until
     * setFontSize runs.
     */
    public PageDrawer(int viewWidth, int viewHeight) {
        setSize(viewWidth, viewHeight);
        initPaints();
    }

    public int getContentWidth() {
        return contentWidth;
    }

    //设置电池电量
    public void setBatteryLevel(int level) {
        batteryLevel = level;
    }

    //更新内容的高和宽
    public void setSize(int viewWidth, int viewHeight) {
        // Both content sizes subtract a margin on each side. For example, if dp2px(15) gives 45
        // and viewWidth is 1080, contentWidth is 1080 - 90 = 990.
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        //字符区的宽和高
        contentWidth = this.viewWidth - paddingX * 2;

        //标题和底栏的高度
        contentHeight = this.viewHeight - headerHeight * 2;

        // TemplateViewManager is notified after the new sizes are stored, so it reads the updated
        // values through this drawer.
        TemplateViewManager.getInstance().onPageChanged(this);
    }

    public void setInfo(PageLoader2 info) {
        this.info = info;
    }

    /**
     * Any non-night theme is remembered so setNightMode(false) can restore it. While night mode is
     * on, a day theme is only remembered and not applied, but NIGHT itself is always applied.
     */
    public void setTheme(PageStyle theme) {
        //存一下主题颜色
        if (theme != PageStyle.NIGHT) {
            this.theme = theme;
        }

        //当前夜间模式，但是主题不是夜间模式，并且设置的是日间模式
        if (nightMode && theme != PageStyle.NIGHT) {
            return;
        }

        textColor = ContextCompat.getColor(App.getContext(), theme.getFontColor());
        backgroundColor = ContextCompat.getColor(App.getContext(), theme.getColorRes());
        headerPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        textPaint.setColor(textColor);
        // The battery fill paint takes the background colour because drawHeader uses it to erase
        // the footer area before redrawing.
        batteryFillPaint.setColor(backgroundColor);
    }

    //传入的bitmap
    public void drawPage(PageBean page, Bitmap headerBitmap, Bitmap bodyBitmap, boolean isUpdate) {
        // The header pass runs first because it clears the canvas. When both bitmaps are the same
        // object, drawBody is told to skip its own clear, which would otherwise wipe the header
        // and footer just drawn.
        drawHeader(page, headerBitmap, isUpdate);
        if (!isUpdate) {
            drawBody(page, bodyBitmap, headerBitmap == bodyBitmap);
        }
    }

    //供子线程用的
    private void drawHeader(PageBean pageBean, Bitmap bitmap, boolean isUpdate) {
        Canvas header = new Canvas(bitmap);
        int lineEdge = DensityUtils.dp2px(3);
        //顶部和底部共用一个画布
        if (!isUpdate) {
            header.drawColor(backgroundColor);
            // The top font metric is negative, so subtracting it places the tops of the glyphs
            // lineEdge pixels below the top edge.
            float headTextBase = lineEdge;
            headTextBase -= headerPaint.getFontMetrics().top;
            if (pageBean.title != null) {
                //顶部章节名
                header.drawText(pageBean.title, paddingX, headTextBase, headerPaint);
            }
            //底部页码
            float tailTextBase = viewHeight - headerPaint.getFontMetrics().bottom - lineEdge;
            // The page count appears only for loaded pages; other statuses leave the footer's left
            // side empty.
            if (pageBean != null && pageBean.status == ChapterLoadTask.STATUS_LOADED) {
                // position is zero-based, so position 0 shows as 1/getPageCount().
                int pos = pageBean.position + 1;
                header.drawText(pos + "/" + pageBean.getPageCount(), paddingX, tailTextBase, headerPaint);
            }
        }
        //只刷新底部右半部分的电池与时间区域
        else {
            // In the update path, only the right half of the footer is erased, from 2dp below the
            // footer's top down to the bottom. The page number on the left is kept, and the
            // battery and time are redrawn over the erased area.
            batteryFillPaint.setColor(backgroundColor);
            header.drawRect(viewWidth / 2, viewHeight - headerHeight + DensityUtils.dp2px(2), viewWidth, viewHeight, batteryFillPaint);
        }
        //-----------------底部右侧电池-------------------
        //右边的X轴起始点
        int visibleRight = viewWidth - paddingX;
        //电池的底部
        int visibleBottom = viewHeight - lineEdge;
        //电池宽度
        int defaultWidth = (int) headerPaint.measureText("xxx");
        int textHeight =
                (int) headerPaint.getTextSize();
        int visibleLeft = visibleRight - DensityUtils.dp2px(2) - defaultWidth;
        //电池头
        Rect huohuaRect = new Rect(visibleRight - DensityUtils.dp2px(2), visibleBottom - (textHeight + DensityUtils.dp2px(6)) / 2, visibleRight, visibleBottom - (textHeight + DensityUtils.dp2px(6)) / 2 + DensityUtils.dp2px(6) - DensityUtils.dp2px(2));
        batteryPaint.setStyle(Paint.Style.FILL);
        header.drawRect(huohuaRect, batteryPaint);
        //画外面包住容器
        Rect outFrameRect = new Rect(visibleLeft, visibleBottom - textHeight, visibleRight - DensityUtils.dp2px(2), visibleBottom - DensityUtils.dp2px(2));
        batteryPaint.setStyle(Paint.Style.STROKE);
        batteryPaint.setStrokeWidth(1);
        header.drawRect(outFrameRect, batteryPaint);
        //按电量画内容区域
        float lineNum = (outFrameRect.width() - 2 - 1) * (batteryLevel / 100.0f);
        RectF innerRect = new RectF(outFrameRect.left + 1 + 1, outFrameRect.top + 1 + 1, outFrameRect.left + lineNum + 1 + 1, outFrameRect.bottom - 1 - 1);
        batteryPaint.setStyle(Paint.Style.FILL);
        header.drawRect(innerRect, batteryPaint);
        //--------------底部时间内容--------------------
        float tempBottom = viewHeight - headerPaint.getFontMetrics().bottom - lineEdge;
        String time = DateFormatUtils.format(System.currentTimeMillis(), "HH:mm");
        header.drawText(time, outFrameRect.left - headerPaint.measureText(time) - DensityUtils.dp2px(MARGIN_DP), tempBottom, headerPaint);
    }

    private void drawBody(PageBean pageBean, Bitmap bitmap, boolean headerEqualBody) {
        Canvas body = new Canvas(bitmap);
        if (!headerEqualBody) {
            body.drawColor(backgroundColor);
        }
        //未加载成功时显示提示文字
        if (pageBean.getStatus() != ChapterLoadTask.STATUS_LOADED) {
            String tip = "";
            switch (pageBean.getStatus()) {
                case ChapterLoadTask.STATUS_LOADING:
                    tip = "正在拼命加载中...";
                    break;
                case ChapterLoadTask.STATUS_ERROR:
                    tip = "加载失败(点击边缘重试)";
                    break;
                case ChapterLoadTask.STATUS_EMPTY:
                    tip = "文章内容为空";
                    break;
            }

            //屏幕中的位置
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float textHeight = fontMetrics.top - fontMetrics.bottom;
            float textWidth = textPaint.measureText(tip);
            float pivotX = (viewWidth - textWidth) / 2;
            float pivotY = (viewHeight - textHeight) / 2;
            body.drawText(tip, pivotX, pivotY, textPaint);
        } else {
            //广告顶部的坐标Y
            float realContentHeight = viewHeight;
            //广告占用的高度
            float adHeight = 0;
            //页内广告
            if ((pageBean.type == PageBean.PageType.TYPE_AD || pageBean.type == PageBean.PageType.TYPE_AD_ONLY) && pageBean.content != null) {
                //等接口获取到广告内容
                if (pageBean.content.template instanceof PangolinAdTemplate) {
                    AdParams adParams = ((PangolinAdTemplate) pageBean.content.template).getAdParams();
                    ReaderFeedNativeAd ad = AdManager.getInstance().getFeedAd(adParams);
                    //如果广告存在,赋值进去
                    if (ad != null) {
                        ((PangolinAdTemplate) pageBean.content.template).setAdData(ad);
                    }
                }
                adHeight = pageBean.content.height;
                //广告垂直居中
                realContentHeight = (viewHeight - pageBean.content.height) / 2.0f;
                pageBean.content.template.draw(body, (int) realContentHeight, paddingX, paddingX, viewWidth);
            }
            // Ad-only pages stop after the ad and draw no title or body lines.
            if (pageBean.type == PageBean.PageType.TYPE_AD_ONLY) {
                return;
            }

            // The text cursor starts just below the header strip. Each line's baseline is the
            // cursor minus the negative ascent, and the cursor then moves to that baseline plus
            // descent.
            float contentHeightIndex = headerHeight;
            //距离下一行的高度
            float paragraph = paragraphSpacing;
            float blankLine = blankLineSpacing;
            float line = lineSpacing;
            //标题行
            for (int i = 0; i < pageBean.pageNumber; i++) {
                String text = pageBean.lines.get(i);
                float top_height = contentHeightIndex - titlePaint.getFontMetrics().ascent;
                //首行
                if (i == 0) {
                    top_height += titleGap;
                }
                float textWidth = titlePaint.measureText(text);
                //居中
                int topX = (int) (viewWidth - textWidth) / 2;
                body.drawText(text, topX, top_height, titlePaint);
                contentHeightIndex = top_height + titlePaint.getFontMetrics().descent;
                //标题结束后留出与正文的间隙
                if (i == pageBean.pageNumber - 1) {
                    contentHeightIndex += titleGap;
                } else {
                    contentHeightIndex += line;
                }
            }

            //内容区域文字
            for (int i = pageBean.pageNumber; i < pageBean.lines.size(); i++) {
                String text = pageBean.lines.get(i);
                float top_height = contentHeightIndex - textPaint.getFontMetrics().ascent;
                //与广告区域重叠时,移到广告下方
                if (top_height + textPaint.getFontMetrics().descent > realContentHeight && top_height + textPaint.getFontMetrics().descent < realContentHeight + adHeight) {
                    top_height = realContentHeight + adHeight - textPaint.getFontMetrics().ascent;
                }
                body.drawText(text, paddingX, top_height, textPaint);
                contentHeightIndex = top_height + textPaint.getFontMetrics().descent;
                if (text.endsWith("\n")) {
                    contentHeightIndex += blankLine;
                } else {
                    contentHeightIndex += paragraph;
                }
            }
            //正文下方的激励内容
            if (pageBean.type == PageBean.PageType.TYPE_REWARD
                    && pageBean.content != null && pageBean.content.template != null) {
                contentHeightIndex += pageBean.content.template.getPadding();
                pageBean.content.template.draw(body, (int) contentHeightIndex, paddingX, paddingX, viewWidth);
            }
        }
    }

    //设置书页尺寸
    private void updateSizes(int textSize) {
        // All spacings derive from the body size. For example, textSize 48 with sp2px(4) = 12
        // gives titleSize 60, paragraphSpacing 24, lineSpacing 30, blankLineSpacing 48 and
        // titleGap 60. titleSpacing and tipSpacing are a fixed 5dp each.
        this.textSize = textSize;
        this.titleSize = this.textSize + DensityUtils.sp2px(4);
        //段间隔
        this.paragraphSpacing = this.textSize / 2;
        //行距
        this.lineSpacing = this.titleSize / 2;
        //空行
        this.blankLineSpacing = this.textSize;
        //段标题下段间隔
        this.titleGap = this.titleSize;
        //章节下间隔
        this.titleSpacing = DensityUtils.dp2px(5);
        //浮标间隔
        this.tipSpacing = DensityUtils.dp2px(5);
    }

    private void initPaints() {
        // Only the header paint gets a fixed size here (12sp). The text and title paints take
        // whatever textSize and titleSize hold, which setFontSize later updates.
        int fontSize = DensityUtils.sp2px(TEXT_SIZE_SP);
        //初始化装饰的画笔
        headerPaint = new Paint();
        headerPaint.setColor(textColor);
        headerPaint.setTextAlign(Paint.Align.LEFT);
        headerPaint.setTextSize(fontSize);
        headerPaint.setAntiAlias(true);
        headerPaint.setSubpixelText(true);

        //正文画笔
        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        titlePaint = new TextPaint();
        titlePaint.setColor(textColor);
        titlePaint.setTextSize(titleSize);
        titlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setAntiAlias(true);

        //电池填充画笔
        batteryFillPaint = new Paint();
        batteryFillPaint.setColor(backgroundColor);

        //电池画笔
        batteryPaint = new Paint();
        batteryPaint.setAntiAlias(true);
        batteryPaint.setDither(true);
    }

    /**
     * The battery outline switches between white and black. Turning night mode off reapplies the
     * remembered day theme, which is only set after setTheme has been called with a non-night
     * theme.
     */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        if (this.nightMode) {
            batteryPaint.setColor(Color.WHITE);
            setTheme(PageStyle.NIGHT);
        } else {
            batteryPaint.setColor(Color.BLACK);
            setTheme(theme);
        }
    }

    public int getContentHeight() {
        return contentHeight;
    }

    /**
     * updateSizes must run before the paints are updated, because they read the freshly computed
     * textSize and titleSize. Pagination code reading the getters then sees the same metrics that
     * drawing uses.
     */
    public void setFontSize(int fontSize) {
        updateSizes(fontSize);
        textPaint.setTextSize(textSize);
        titlePaint.setTextSize(titleSize);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getTitleGap() {
        return titleGap;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public int getBlankLineSpacing() {
        return blankLineSpacing;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }


    public int getTitleSpacing() {
        return titleSpacing;
    }

    public int getTipSpacing() {
        return tipSpacing;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public PageLoader2 getInfo() {
        return info;
    }


}
