/*
 * Lays out a chapter's text into pages sized to the view, measuring each line with the
 * PageDrawer's title and text paints. buildPages reads the chapter one paragraph at a time through
 * readParagraph and passes each one to breakLine. breakLine fills as many lines as fit into a
 * height and returns the unplaced rest, which carries onto the next page. Each page may reserve
 * room for an ad template, then fills its remaining height in two halves. After the last text
 * page, a coin-reward block and one ad-only page may follow.
 */
package com.ll.fishreader.widget.page;

import android.graphics.Paint;
import android.text.TextUtils;

import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdConstants;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.utils.CloseUtils;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.templates.CoinRewardTemplate;
import com.ll.fishreader.widget.page.templates.PageTemplate;
import com.ll.fishreader.widget.page.templates.PangolinAdTemplate;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PageBuilder implements PageProvider {

    private static final String TAG = "bbp";
    private static final boolean DEBUG = false;
    private int viewWidth;
    private int viewHeight;
    /**
     * Supplies the paints and every gap, spacing and padding used in the layout.
     */
    private PageDrawer pageStyle;

    public PageBuilder(int viewWidth, int viewHeight, PageDrawer pageStyle) {
        setViewSize(viewWidth, viewHeight);
        this.pageStyle = pageStyle;
    }

    private LineResult breakLine(String content, Paint textPaint,
                                 float viewHeight, float lineHeight,
                                 int lineSpacing) {
        LineResult result = new LineResult();
        if (content != null) {
            while (viewHeight >= lineHeight) {
                viewHeight -= lineHeight;
                // breakText 返回 content 中不超过指定宽度的最大字符数
                int subWordNum = textPaint.breakText(content, true, viewWidth, null);
                String line = content.substring(0, subWordNum);
                content = content.substring(subWordNum);
                // A lone trailing newline from readParagraph is joined to this line, so the
                // paragraph ends here instead of spending a whole line on the newline.
                if (content.equals("\n")) {
                    line = line + "\n";
                    content = "";
                }
                result.lines.add(line);

                if (content.length() <= 0) {
                    break;
                } else {
                    // 剩余高度放不下下一行时，剩下的内容留到下一页
                    if (viewHeight < lineHeight + lineSpacing) {
                        result.overflow = true;
                        break;
                    }
                }
                viewHeight -= lineSpacing;
            }
            result.remainingHeight = viewHeight;
        } else {
            // Null content places nothing and reports no height left.
            result.remainingHeight = 0;
            content = "";
        }
        result.text = content;
        return result;
    }

    /**
     * Returns the next non-blank line as an indented paragraph ending in a newline, or null at end
     * of stream. Blank lines are skipped by recursion, one call per blank line.
     */
    private String readParagraph(BufferedReader reader) throws IOException {
        String para = readLine(reader);
        if (para == null) {
            return null;
        }
        // 移除所有空白字符
        para = para.replaceAll("\\s", "");
        if (para.equals("")) {
            // 如果本段本身就是一个空段，则直接读取下一段
            return readParagraph(reader);
        }
        // 添加段首缩进和换行
        para = "  " + para + "\n";
        para = DateFormatUtils.convertParagraph(para);
        return para;
    }

    /**
     * Single point where raw lines are read, so a subclass can override how lines are obtained.
     */
    protected String readLine(BufferedReader reader) throws IOException {
        return reader.readLine();
    }

    @Override
    public List<PageBean> buildPages(TxtChapter chapter, BufferedReader br) {
        List<PageBean> pages = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int pageHeight = viewHeight;
        String str = chapter.getTitle();
        float titleLineHeight = pageStyle.getTitlePaint().descent()
                - pageStyle.getTitlePaint().ascent();
        float textLineHeight = pageStyle.getTextPaint().descent()
                - pageStyle.getTextPaint().ascent();
        // One-based index of the page being built, passed to requestAd so the ad decision can
        // depend on page position.
        int pageReadNum = 0;
        // Counts paragraphs read, starting at 1 for the title; each page stores the running count
        // in paragraphCount.
        int totalLines = 1;
        // True until the title's last line is placed. It selects the paint, the line spacing and
        // the gap used after a finished block.
        boolean isTitle = true;
        try {
            // Each pass builds one page. str carries text left over from the previous page, and
            // the loop ends once readParagraph returns null.
            while (str != null) {
                PageBean page = new PageBean();
                page.type = PageBean.PageType.TYPE_TXT;
                PageBean.PageContent content = new PageBean.PageContent();
                ++pageReadNum;

                AdParams adParams = AdManager.getInstance().requestAd(pageReadNum, "2");
                PageTemplate template = null;
                // Type 1 asks AdManager for a template, and type 0 wraps ReaderManager's ad if one
                // is ready. Any other type, or a missing ad, leaves the page as plain text.
                if (adParams.getType() == 1) {
                    template = AdManager.getInstance().createTemplate(adParams);
                } else if (adParams.getType() == 0) {
                    ReaderAd ad = ReaderManager.getInstance().getReaderAd();
                    if (ad != null) {
                        template = new PangolinAdTemplate(ad, null, adParams, chapter.getBookId());
                        content.adSource = ad;
                        template.setHeight(AdManager.getInstance().getAdHeight());
                    }
                }
                float adHeight = 0;
                if (template != null) {
                    // The ad block's full height, including both paddings, is taken from the page
                    // before any text is laid out, and the page becomes TYPE_AD.
                    adHeight = template.getHeight() + template.getDefaultPadding() + template.getPadding();
                    content.height = adHeight;
                    content.template = template;
                    page.content = content;
                    page.type = PageBean.PageType.TYPE_AD;
                }

                // 除去广告后剩余高度的一半
                float pageUsableHeight = (pageHeight - adHeight) / 2.0F;

                page.position = pages.size();
                page.title = DateFormatUtils.format(chapter.getTitle(), App.getContext());
                page.lines = new ArrayList<>();
                // Counts the title lines placed on this page; the count is stored in pageNumber.
                int pagePos = 0;
                float availableHeight = pageUsableHeight;
                float remainingHeight;
                float spacing;
                LineResult lineResult;
                // Top half: keeps placing blocks while the height left after each finished block
                // still covers the gap to the next one. That gap is titleGap after the title and
                // blankLineSpacing between paragraphs.
                while (true) {
                    if (isTitle) {
                        // The title gap is reserved up front, so title lines get only the height
                        // left after it.
                        float margin = availableHeight - pageStyle.getTitleGap();
                        lineResult = breakLine(str, pageStyle.getTitlePaint(),
                                margin, titleLineHeight, pageStyle.getLineSpacing());
                    } else {
                        lineResult = breakLine(str, pageStyle.getTextPaint(),
                                availableHeight, textLineHeight, pageStyle.getParagraphSpacing());
                    }
                    page.lines.addAll(lineResult.lines);
                    // Text left over means this half is full; spacing stays 0 unless breakLine
                    // stopped on overflow.
                    if (lineResult.text.length() > 0) {
                        if (lineResult.overflow) {
                            spacing = isTitle ? pageStyle.getLineSpacing() : pageStyle.getParagraphSpacing();
                        } else {
                            spacing = 0;
                        }
                        remainingHeight = lineResult.remainingHeight;
                        str = lineResult.text;
                        break;
                    }
                    str = readParagraph(br);
                    ++totalLines;
                    if (lineResult.remainingHeight >= (isTitle ? pageStyle.getTitleGap() : pageStyle.getBlankLineSpacing())) {
                        if (isTitle) {
                            availableHeight = lineResult.remainingHeight - pageStyle.getTitleGap();
                            pagePos += lineResult.lines.size();
                            isTitle = false;
                        } else {
                            availableHeight = lineResult.remainingHeight - pageStyle.getBlankLineSpacing();
                        }
                        continue;
                    }
                    // The block finished but the gap does not fit, so the gap is recorded in
                    // spacing and the bottom half starts with the next paragraph.
                    remainingHeight = lineResult.remainingHeight;
                    if (isTitle) {
                        spacing = pageStyle.getTitleGap();
                        pagePos += lineResult.lines.size();
                        isTitle = false;
                    } else {
                        spacing = pageStyle.getBlankLineSpacing();
                    }
                    break;
                }

                // readParagraph never returns an empty string, so this repeats the read only when
                // str is null at end of stream, where it stays null.
                if (TextUtils.isEmpty(str)) {
                    str = readParagraph(br);
                    ++totalLines;
                }

                // 没有广告配置时，上半部分剩余的高度留给下半部分
                if (adParams.getType() == -1) {
                    // Example: a height of 1000 with no ad gives 500 per half. If the top half
                    // leaves 40 with a pending spacing of 20, the bottom half gets 520.
                    pageUsableHeight += remainingHeight - spacing;
                }

                // Bottom half: the same filling rule as the top, using pageUsableHeight. Here the
                // comparison is strict, so leftover height exactly equal to the gap ends the page.
                while (true) {
                    LineResult result;
                    if (isTitle) {
                        result = breakLine(str, pageStyle.getTitlePaint(),
                                pageUsableHeight, titleLineHeight, pageStyle.getLineSpacing());
                    } else {
                        result = breakLine(str, pageStyle.getTextPaint(),
                                pageUsableHeight, textLineHeight, pageStyle.getParagraphSpacing());
                    }
                    page.lines.addAll(result.lines);
                    if (result.text.length() > 0) {
                        str = result.text;
                    } else {
                        str = readParagraph(br);
                        ++totalLines;
                        if (result.remainingHeight > (isTitle ? pageStyle.getTitleGap() : pageStyle.getBlankLineSpacing())) {
                            if (isTitle) {
                                pageUsableHeight = result.remainingHeight - pageStyle.getTitleGap();
                                pagePos += lineResult.lines.size() + result.lines.size();
                                isTitle = false;
                            } else {
                                pageUsableHeight = result.remainingHeight - pageStyle.getBlankLineSpacing();
                            }
                            continue;
                        }
                        if (isTitle) {
                            pagePos += lineResult.lines.size() + result.lines.size();
                            isTitle = false;
                        }
                        // Keeps the leftover height so the reward check below can test whether the
                        // block fits on this last page.
                        if (result.remainingHeight > 0) {
                            pageUsableHeight = result.remainingHeight;
                        }
                    }
                    break;
                }

                if (TextUtils.isEmpty(str)) {
                    str = readParagraph(br);
                    ++totalLines;
                }

                page.pageNumber = pagePos;
                page.paragraphCount = totalLines;
                pages.add(page);

                // Reached only on the chapter's last page, when no text remains and the page
                // carries no ad of its own.
                if (page.content == null && TextUtils.isEmpty(str)) {
                    CoinRewardTemplate coinRewardTemplate = new CoinRewardTemplate(chapter.getBookId());
                    if (page.type == PageBean.PageType.TYPE_TXT) {
                        // The reward block is 40dp plus both paddings, and it is added only if the
                        // height left on the page covers it.
                        float rewardHeight = DensityUtils.dp2px(40.0F) + coinRewardTemplate.getPadding() + coinRewardTemplate.getDefaultPadding();
                        if (pageUsableHeight >= rewardHeight) {
                            content.template = coinRewardTemplate;
                            content.template.setHeight(DensityUtils.dp2px(40.0F));
                            content.height = DensityUtils.dp2px(40.0F) + coinRewardTemplate.getPadding() + coinRewardTemplate.getDefaultPadding();
                            content.adSource = null;
                            page.type = PageBean.PageType.TYPE_REWARD;
                            page.content = content;
                        }
                    }

                    // Independently of the reward, the chapter-end ad request decides whether one
                    // extra TYPE_AD_ONLY page follows. That page keeps null content when no ad or
                    // template is available.
                    AdParams chapterEndAdParams = AdManager.getInstance().requestAd(AdConstants.FROM_CHAPTER_LAST, "1");
                    if (chapterEndAdParams.getType() == 0 || chapterEndAdParams.getType() == 1) {
                        PageBean bean = new PageBean();
                        bean.type = PageBean.PageType.TYPE_AD_ONLY;
                        bean.position = pages.size();
                        bean.paragraphCount = totalLines;
                        pages.add(bean);
                        if (chapterEndAdParams.getType() == 0) {
                            ReaderAd ad = ReaderManager.getInstance().getReaderAd();
                            PageBean.PageContent adContent = new PageBean.PageContent();
                            if (ad != null) {
                                // Content height is the ad height plus the drawer's tip spacing
                                // and title spacing.
                                adContent.height = AdManager.getInstance().getAdHeight() + pageStyle.getTipSpacing() + pageStyle.getTitleSpacing();
                                adContent.adSource = ad;
                                adContent.template = new PangolinAdTemplate(ad, null, chapterEndAdParams, chapter.getBookId());

                                bean.content = adContent;
                            }
                        } else if (chapterEndAdParams.getType() == 1) {
                            PageTemplate adTemplate = AdManager.getInstance().createTemplate(chapterEndAdParams);
                            if (adTemplate != null) {
                                PageBean.PageContent adContent = new PageBean.PageContent();
                                adContent.height = AdManager.getInstance().getAdHeight() + pageStyle.getTipSpacing() + pageStyle.getTitleSpacing();
                                adContent.template = AdManager.getInstance().createTemplate(chapterEndAdParams);
                                bean.content = adContent;
                            }
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Read errors end the layout early; the caller receives whatever pages were finished.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(br);
        }
        return pages;
    }

    /**
     * Result of one breakLine call: the lines placed, whether it stopped because the next line
     * would not fit, the height left and the unplaced rest.
     */
    private static class LineResult {
        List<String> lines = new ArrayList<>();
        // 剩余内容是否放不下下一行
        boolean overflow = false;
        /**
         * Height left after the last placed line and any following spacing; 0 when content was
         * null.
         */
        float remainingHeight;
        // 没有排进本页的剩余内容
        String text;
    }

    @Override
    public void setViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

}
