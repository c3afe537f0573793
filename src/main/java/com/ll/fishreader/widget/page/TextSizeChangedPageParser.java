/*
 * Re-paginates a chapter from an existing page list after text metrics change, reading the old
 * pages' lines back as paragraph chunks and laying them out again with the drawer's paint and
 * spacings. A forward pass runs from the current page to the end, and a backward pass runs from
 * the page before it to the start; both move one shared read cursor inside readChunk, which resets
 * whenever the direction changes. Each page is split into two halves around an optional in-page
 * ad, and the last forward page may also get a reward block and a following ad-only page. The
 * public buildPages joins both passes and renumbers positions and paragraph counts.
 */
package com.ll.fishreader.widget.page;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ll.fishreader.App;
import com.ll.fishreader.pangolin.AdManager;
import com.ll.fishreader.pangolin.AdParams;
import com.ll.fishreader.reader.ReaderManager;
import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.utils.DateFormatUtils;
import com.ll.fishreader.utils.DensityUtils;
import com.ll.fishreader.widget.page.templates.CoinRewardTemplate;
import com.ll.fishreader.widget.page.templates.PageTemplate;
import com.ll.fishreader.widget.page.templates.PangolinAdTemplate;

import java.io.BufferedReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * 字体大小改变后，从当前页开始分别向后、向前重新分页。
 */
public class TextSizeChangedPageParser implements PageProvider {
    /**
     * Result of one layout pass: the lines placed, the height left, and either the unplaced text
     * (layoutText) or the caller's own list minus the consumed lines (layoutLines). isFull means
     * the next line plus paragraph spacing would not fit.
     */
    private static class LayoutResult {
        List<String> lines = new ArrayList<>();
        float remainingHeight;
        String remainingText;

        List<String> remainingLines;

        boolean isFull = false;
    }

    /**
     * Direction of the previous readChunk call; when a call uses another mode, the read cursor is
     * reset for that direction.
     */
    private int lastMode;
    private final int MODE_NONE = 0;
    private final int MODE_FORWARD = 1;
    private final int MODE_BACKWARD = 2;

    /**
     * The width limits each breakText call; the height is halved per page around any in-page ad.
     */
    private int visibleWidth;
    private int visibleHeight;
    private PageDrawer drawer;

    /**
     * Read cursor over pages: paragraphIndex holds an index into pages and lineIndex a line on
     * that page. Forward reading marks the end with paragraphIndex equal to pages.size(); backward
     * reading marks it with -1 in both fields.
     */
    private int paragraphIndex;
    private int lineIndex;
    /**
     * Reused for every chunk and cleared at the start of each readChunk call.
     */
    private StringBuilder textBuffer;

    /**
     * The old pagination is read only as the text source; currentPageIndex is the first page of
     * the forward pass.
     */
    private List<PageBean> pages;
    private int currentPageIndex;

    public TextSizeChangedPageParser(@NonNull List<PageBean> pages, int currentPageIndex, int visibleWidth, int visibleHeight, PageDrawer drawer){
        this.pages = pages;
        this.currentPageIndex = currentPageIndex;
        // Zero and negative indexes are rejected because the backward pass starts reading at
        // currentPageIndex - 1, which must be a valid page.
        if(this.currentPageIndex <= 0){
            throw new IllegalArgumentException("wrong currentPageIndex for TextSizeChangedBookParser.can not be less than 0 !!");
        }
        setViewSize(visibleWidth, visibleHeight);
        this.drawer = drawer;
        textBuffer = new StringBuilder();
        this.lastMode = MODE_NONE;
    }


    /**
     * Packs text into height, charging contentHeight per line and paraSpace between lines.
     * Example: height 100, contentHeight 30, paraSpace 5 takes line one (70 left), spacing (65),
     * line two (35), spacing (30), line three (0); 0 cannot hold 35, so isFull is set with 0 left.
     * If height starts below contentHeight, no line is placed and the whole text comes back as
     * remainingText.
     */
    private LayoutResult layoutText(String text, Paint paint, float height, float contentHeight, int paraSpace){
        LayoutResult result = new LayoutResult();
        if(text != null){
            while(!(height < contentHeight)){
                height -= contentHeight;

                // breakText counts how many leading characters of text fit visibleWidth, and that
                // prefix becomes the line.
                int count = paint.breakText(text, true, visibleWidth, null);
                String line = text.substring(0, count);

                text = text.substring(count);
                // 如果是空行，那么将空行与行放在一起。
                if(text.equals("\n")){
                    line += "\n";
                    text = "";
                }

                result.lines.add(line);

                // Text used up: stop without deducting spacing, so remainingHeight is the real
                // space left under the last line.
                if(!(text.length() > 0)){
                    break;
                }
                if(!(height >= contentHeight + paraSpace)){
                    result.isFull = true;
                    break;
                }

                height -= paraSpace;
            }

            result.remainingHeight = height;
        } else {
            // A null chunk means the source has run out: report no height left and an empty
            // remainder, so the caller goes on to read the next chunk.
            result.remainingHeight = 0;
            text = "";
        }
        result.remainingText = text;

        return result;
    }

    /**
     * Same packing rule as layoutText, but over lines already split. Each placed line is removed
     * from the caller's list, so remainingLines is that same list holding only what is still
     * unplaced. A null or empty list reports zero height left.
     */
    private LayoutResult layoutLines(List<String> lines, float height, float contentHeight, int paraSpace){
        LayoutResult result = new LayoutResult();

        if(lines != null && lines.size() != 0){
            Iterator<String> it = lines.iterator();
            while(!(height < contentHeight)){
                height -= contentHeight;

                String line = it.next();
                /* 这里一定要删除，不然下次还会循环到它。*/
                it.remove();


                result.lines.add(line);

                // The list is now empty, so the caller sees remainingLines with size 0 and fetches
                // the next chunk.
                if(!it.hasNext()){
                    break;
                }
                if(!(height >= contentHeight + paraSpace)){
                    result.isFull = true;
                    break;
                }

                height -= paraSpace;
            }
        } else {
            height = 0;
        }
        result.remainingHeight = height;
        result.remainingLines = lines;
        return result;
    }

    /**
     * Returns one paragraph as text, joining old lines up to one that ends in "\n", or null once
     * the direction is exhausted. Backward example: page lines ["a","b\n","c","d\n"] with the
     * cursor on index 3 give "cd\n" and leave the cursor on "b\n"; the next call gives "ab\n" and,
     * on page 0, sets the -1 marks.
     */
    private String readChunk(int mode){
        textBuffer.delete(0, textBuffer.length());
        if(lastMode != mode){
            if(mode == MODE_FORWARD){
                paragraphIndex = currentPageIndex;
                lineIndex = 0;
            } else if(mode == MODE_BACKWARD){
                paragraphIndex = currentPageIndex - 1;
                lineIndex = pages.get(paragraphIndex).lines.size() - 1;
            }
            lastMode = mode;
        }

        if(mode == MODE_FORWARD){
            if(paragraphIndex >= pages.size()){
                return null;
            } else {
                boolean firstReadOver = false;
                for(int i = paragraphIndex; i < pages.size(); i++){
                    // Ad-only pages hold no text and are passed over.
                    if(pages.get(i).type == PageBean.PageType.TYPE_AD_ONLY){
                        continue;
                    }
                    for(int j = lineIndex; j < pages.get(i).lines.size(); j++){
                        String line = pages.get(i).lines.get(j);
                        if(line.endsWith("\n")){
                            textBuffer.append(line);
                            paragraphIndex = i;
                            lineIndex = j + 1;
                            if(lineIndex >= pages.get(paragraphIndex).lines.size()){
                                paragraphIndex++;
                                lineIndex = 0;
                            }
                            firstReadOver = true;
                            break;
                        } else {
                            textBuffer.append(line);
                        }
                    }

                    if(firstReadOver){
                        break;
                    } else {
                        // 后面的页面从第一行开始读取。
                        lineIndex = 0;
                    }
                }
                // No terminating line was found before the end, so the cursor is parked past the
                // last page and the next forward call returns null.
                if(!firstReadOver){
                    paragraphIndex = pages.size();
                }

                if(!TextUtils.isEmpty(textBuffer.toString())){
                    return textBuffer.toString();
                } else {
                    return null;
                }
            }
        } else {
            // The -1 marks mean page 0 was already read to its top.
            if(paragraphIndex == -1 || lineIndex == -1){
                return null;
            }
            boolean firstReadOver = false;
            for(int i = paragraphIndex; i >= 0; i--){
                for(int j = lineIndex; j >= 0; j--){
                    // Lines are prepended while walking upward, so the chunk keeps reading order.
                    textBuffer.insert(0, pages.get(i).lines.get(j));

                    // At the top of a page, the last line of the page above decides whether the
                    // paragraph continues there.
                    if(j - 1 < 0){
                        if(i - 1 < 0){
                            paragraphIndex = -1;
                            lineIndex = -1;
                            return !TextUtils.isEmpty(textBuffer.toString()) ? textBuffer.toString() : null;
                        } else {
                            int start = pages.get(i - 1).lines.size() - 1;
                            String line = pages.get(i - 1).lines.get(start);
                            // That line ends a paragraph, so it belongs to the next chunk and the
                            // cursor is left on it.
                            if(line.endsWith("\n")){
                                paragraphIndex = i - 1;
                                lineIndex = start;
                                return !TextUtils.isEmpty(textBuffer.toString()) ? textBuffer.toString() : null;
                            }
                            // 上一页最后一行不是换行结尾时，继续读取上一页的最后一行。
                        }
                    } else {
                        // A "\n" on the line above marks the end of the previous paragraph; the
                        // cursor stays on that line and this chunk stops here.
                        String line = pages.get(i).lines.get(j - 1);
                        if(line.endsWith("\n")){
                            paragraphIndex = i;
                            lineIndex = j - 1;
                            firstReadOver = true;
                            break;
                        } else {
                            continue;
                        }
                    }
                }

                if(firstReadOver){
                    break;
                } else {
                    // 从上一页的最后一行继续读取。
                    lineIndex = pages.get(i - 1).lines.size() - 1;
                }
            }
            if(!TextUtils.isEmpty(textBuffer.toString())){
                return textBuffer.toString();
            } else {
                return null;
            }
        }
    }

    // isBackward 为 false 时从当前页向后解析，为 true 时从当前页向前倒序解析。
    private List<PageBean> buildPages(TxtChapter txtChapter, boolean isBackward){
        // Builds pages in one direction from the shared cursor. Forward pages come out in reading
        // order; backward pages come out nearest-first, each with its lines already in reading
        // order.
        List<PageBean> paginatedPages = new ArrayList<>();

        // Line height from the paint metrics; for example, ascent -28 and descent 7 give 35.
        float textSize = drawer.getTextPaint().descent() - drawer.getTextPaint().ascent();
        float contentHeight = textSize;

        if(!isBackward){
            String str = readChunk(MODE_FORWARD);
            int index = 0;

            // Each iteration builds one page. str holds text not yet placed, and the loop ends
            // when it is null after a page.
            while(str != null){
                try {
                    PageBean pageBean = new PageBean();
                    pageBean.type = PageBean.PageType.TYPE_TXT;
                    // Marks the page that starts at the old current page, the first built in this
                    // pass.
                    if(index == 0){
                        pageBean.isFirstLine = true;
                    }


                    PageBean.PageContent content = new PageBean.PageContent();
                    index++;
                    // index counts pages built so far in this pass. A type 1 answer takes a
                    // template from AdManager, and type 0 wraps the ReaderManager ad when one is
                    // available; with no template the page stays TYPE_TXT with no content.
                    AdParams params = AdManager.getInstance().requestAd(index, "2");
                    PageTemplate template = null;
                    if(params.getType() == 1){
                        template = AdManager.getInstance().createTemplate(params);
                    } else if(params.getType() == 0){
                        ReaderAd readerAd = ReaderManager.getInstance().getReaderAd();
                        if(readerAd != null){
                            template = new PangolinAdTemplate(readerAd, null, params, txtChapter.getBookId());
                            content.adSource = readerAd;
                            template.setHeight(AdManager.getInstance().getAdHeight());
                        }
                    }

                    // The space left after the ad's reserved height is split into two equal
                    // halves; for example, visibleHeight 1000 with a 300 ad block leaves 350 for
                    // each half.
                    float contentH = 0;
                    if(template != null){
                        contentH = template.getHeight() + template.getDefaultPadding() + template.getPadding();
                        content.height = contentH;
                        content.template = template;
                        pageBean.content = content;
                        pageBean.type = PageBean.PageType.TYPE_AD;
                    }
                    /* 除去广告高度后，页面分上下两部分排版。*/
                    float height = (visibleHeight - contentH) / 2;

                    pageBean.position = 0;
                    pageBean.title = DateFormatUtils.format(txtChapter.getTitle(), App.getContext());
                    pageBean.lines = new ArrayList<>();

                    // Fills the first half chunk after chunk. When a chunk finishes and
                    // blankLineSpacing still fits, a blank-line gap is taken and packing goes on;
                    // otherwise the half closes with that gap reserved. An unfinished chunk closes
                    // the half, reserving paragraph spacing only when layoutText reported isFull.
                    float currentHeight = height;
                    float remainingHeight;
                    float reservedSpace;
                    LayoutResult result = null;
                    while(true){
                        result = layoutText(str, drawer.getTextPaint(), currentHeight, contentHeight, drawer.getParagraphSpacing());
                        pageBean.lines.addAll(result.lines);

                        if(!(result.remainingText.length() > 0)){

                            /* 如果此段完结，那么一并取下一段。如果此时剩余够放一行，那么添加空行。*/
                            str = readChunk(MODE_FORWARD);
                            if(result.remainingHeight >= drawer.getBlankLineSpacing()){
                                currentHeight = result.remainingHeight - drawer.getBlankLineSpacing();
                            } else {
                                remainingHeight = result.remainingHeight;
                                reservedSpace = drawer.getBlankLineSpacing();
                                break;
                            }


                        } else {
                            str = result.remainingText;
                            if(result.isFull){
                                remainingHeight = result.remainingHeight;
                                reservedSpace = drawer.getParagraphSpacing();
                                break;
                            } else {
                                remainingHeight = result.remainingHeight;
                                reservedSpace = 0;
                                break;
                            }
                        }

                    }

                    // Refetch when nothing is pending, so the second half starts with fresh text;
                    // once the source is exhausted readChunk keeps returning null.
                    if(TextUtils.isEmpty(str)){
                        str = readChunk(MODE_FORWARD);
                    }

                    /* 没有广告时，上半部分剩余的空间留给下半部分。*/
                    if(params.getType() == -1){
                        // With no ad the halves join: the first half's leftover, minus the
                        // reserved gap, extends the second. Example: 500 per half, with 20 left
                        // and 5 reserved, makes the second half 515.
                        height += remainingHeight - reservedSpace;
                    }

                    // Fills the second half. Packing across chunks goes on only while the leftover
                    // is strictly greater than blankLineSpacing, and it stops as soon as text is
                    // left over for the next page.
                    while(true){
                        result = layoutText(str, drawer.getTextPaint(), height, contentHeight, drawer.getParagraphSpacing());
                        pageBean.lines.addAll(result.lines);
                        if(result.remainingText.length() > 0){
                            str = result.remainingText;
                            break;
                        } else {
                            str = readChunk(MODE_FORWARD);
                            if(result.remainingHeight > drawer.getBlankLineSpacing()){
                                height = result.remainingHeight - drawer.getBlankLineSpacing();
                            } else if(result.remainingHeight > 0){
                                height = result.remainingHeight;
                                break;
                            } else {
                                break;
                            }
                        }

                    }

                    if(TextUtils.isEmpty(str)){
                        str = readChunk(MODE_FORWARD);
                    }



                    paginatedPages.add(pageBean);
                    // Reward and ad-only pages are considered only when this page has no in-page
                    // content and no text remains, that is, for the chapter's last forward page.
                    if(pageBean.content != null || !TextUtils.isEmpty(str)){
                        continue;
                    }

                    // The reward block fits only if height, as the second-half loop last set it,
                    // covers 40dp plus both paddings. It reuses this page's empty content object.
                    CoinRewardTemplate coinRewardTemplate = new CoinRewardTemplate(txtChapter.getBookId());
                    /* 如果能放得下奖励阅读，那么放一个奖励阅读在这里。*/
                    if(pageBean.type == PageBean.PageType.TYPE_TXT && height >= DensityUtils.dp2px(40.0F) + coinRewardTemplate.getPadding() + coinRewardTemplate.getDefaultPadding()){
                        content.template = coinRewardTemplate;
                        content.template.setHeight(DensityUtils.dp2px(40.0F));
                        content.height = DensityUtils.dp2px(40.0F) + coinRewardTemplate.getPadding() + coinRewardTemplate.getDefaultPadding();
                        content.adSource = null;
                        pageBean.type = PageBean.PageType.TYPE_REWARD;
                        pageBean.content = content;
                    }



                    /* 在这里进行广告页的添加请求。*/
                    PageBean adPageBean = null;

                    // End-of-chapter ad request with slot "1": types 0 and 1 both add an ad-only
                    // page right after the text page. Its content is set only when a ReaderAd or a
                    // template is available, so the page can stay without content.
                    params = AdManager.getInstance().requestAd(index, "1");
                    if(params.getType() == 0 || params.getType() == 1){
                        adPageBean = new PageBean();
                        adPageBean.type = PageBean.PageType.TYPE_AD_ONLY;
                        adPageBean.position = paginatedPages.size();
                        paginatedPages.add(adPageBean);
                    }

                    if(params.getType() == 0){
                        ReaderAd readerAd = ReaderManager.getInstance().getReaderAd();
                        PageBean.PageContent adContent = new PageBean.PageContent();

                        if(readerAd != null){
                            adContent.height = AdManager.getInstance().getAdHeight() + drawer.getTipSpacing() + drawer.getTitleSpacing();
                            adContent.adSource = readerAd;
                            adContent.template = new PangolinAdTemplate(readerAd, null, params, txtChapter.getBookId());
                            adPageBean.content = adContent;
                        }
                    } else if(params.getType() == 1){
                        PageTemplate bizTemplate = AdManager.getInstance().createTemplate(params);
                        if(bizTemplate != null){
                            PageBean.PageContent adContent = new PageBean.PageContent();
                            adContent.height = AdManager.getInstance().getAdHeight() + drawer.getTipSpacing() + drawer.getTitleSpacing();
                            adContent.template = AdManager.getInstance().createTemplate(params);
                            adPageBean.content = adContent;
                        }
                    }



                } catch (Exception e){
                    // Any failure ends the pass and returns the pages built so far.
                    return paginatedPages;
                }


            }

        } else {
            // Each chunk is split into lines and reversed, so layoutLines consumes a paragraph
            // from its last line upward and every page is filled bottom-first.
            String str = readChunk(MODE_BACKWARD);
            List<String> lines = splitLinesReversed(str, drawer.getTextPaint());

            int index = 0;
            try {
                while(lines != null && lines.size() > 0){
                    PageBean pageBean = new PageBean();
                    pageBean.type = PageBean.PageType.TYPE_TXT;


                    // 在这里判断是否加广告等条件。
                    PageBean.PageContent content = new PageBean.PageContent();
                    index++;
                    // Same in-page ad choice as the forward pass; index counts pages moving away
                    // from the current page.
                    AdParams params = AdManager.getInstance().requestAd(index, "2");
                    PageTemplate template = null;
                    if(params.getType() == 1){
                        template = AdManager.getInstance().createTemplate(params);
                    } else if(params.getType() == 0){
                        ReaderAd readerAd = ReaderManager.getInstance().getReaderAd();
                        if(readerAd != null){
                            template = new PangolinAdTemplate(readerAd, null, params, txtChapter.getBookId());
                            content.adSource = readerAd;
                        }
                    }

                    float contentH = 0;
                    if(template != null){
                        // Here the ad height is applied for both ad types before the reserved
                        // height is computed.
                        template.setHeight(AdManager.getInstance().getAdHeight());
                        contentH = template.getHeight() + template.getDefaultPadding() + template.getPadding();
                        content.height = contentH;
                        content.template = template;
                        pageBean.content = content;
                        pageBean.type = PageBean.PageType.TYPE_AD;
                    }
                    /* 除去广告高度后，页面分上下两部分排版。*/
                    float height = (visibleHeight - contentH) / 2;


                    pageBean.position = 0;
                    pageBean.title = DateFormatUtils.format(txtChapter.getTitle(), App.getContext());
                    pageBean.lines = new ArrayList<>();


                    float currentHeight = height;
                    float remainingHeight;
                    float reservedSpace;
                    LayoutResult result = null;
                    // Same first-half packing rule as the forward pass, but taking lines from the
                    // end of the reversed list.
                    while(true){
                        result = layoutLines(lines, currentHeight, contentHeight, drawer.getParagraphSpacing());
                        pageBean.lines.addAll(result.lines);

                        if(!(result.remainingLines != null && result.remainingLines.size() > 0)){

                            /* 如果此段完结，那么一并取下一段。如果此时剩余够放一行，那么添加空行。*/
                            str = readChunk(MODE_BACKWARD);
                            lines = splitLinesReversed(str, drawer.getTextPaint());
                            if(result.remainingHeight >= drawer.getBlankLineSpacing()){
                                currentHeight = result.remainingHeight - drawer.getBlankLineSpacing();
                            } else {
                                remainingHeight = result.remainingHeight;
                                reservedSpace = drawer.getBlankLineSpacing();
                                break;
                            }
                        } else {
                            lines = result.remainingLines;
                            if(result.isFull){
                                remainingHeight = result.remainingHeight;
                                reservedSpace = drawer.getParagraphSpacing();
                                break;
                            } else {
                                remainingHeight = result.remainingHeight;
                                reservedSpace = 0;
                                break;
                            }
                        }

                    }

                    // Once the list is emptied, the next paragraph up is loaded for the second
                    // half.
                    if(lines == null || lines.size() == 0){
                        str = readChunk(MODE_BACKWARD);
                        lines = splitLinesReversed(str, drawer.getTextPaint());
                    }

                    /* 没有广告时，上半部分剩余的空间留给下半部分。*/
                    if(params.getType() == -1){
                        height += remainingHeight - reservedSpace;
                    }


                    // Second half: keeps packing while the leftover exceeds blankLineSpacing, and
                    // stops when lines remain for the next page up.
                    while(true) {
                        result = layoutLines(lines, height, contentHeight, drawer.getParagraphSpacing());
                        pageBean.lines.addAll(result.lines);

                        if (!(result.remainingLines != null && result.remainingLines.size() > 0)) {
                            str = readChunk(MODE_BACKWARD);
                            lines = splitLinesReversed(str, drawer.getTextPaint());
                            if (result.remainingHeight > drawer.getBlankLineSpacing()) {
                                height = result.remainingHeight - drawer.getBlankLineSpacing();
                            } else {
                                if(result.remainingHeight > 0){
                                    height = result.remainingHeight;
                                }
                                break;
                            }
                        } else {
                            lines = result.remainingLines;
                            break;
                        }
                    }


                    if(lines == null || lines.size() == 0){
                        str = readChunk(MODE_BACKWARD);
                        lines = splitLinesReversed(str, drawer.getTextPaint());
                    }


                    // Lines were gathered bottom-up, so they are reversed into reading order. The
                    // page list stays nearest-first, and the caller reverses it.
                    Collections.reverse(pageBean.lines);
                    paginatedPages.add(pageBean);

                }
            } catch (Exception e){
                // A failure ends the backward pass with the pages built so far.
                return paginatedPages;
            }

        }


        return paginatedPages;
    }

    /**
     * Splits a chunk into width-fitting lines, breaking from offset i each time. If breakText fits
     * 10 characters, a 21-character paragraph ending in "\n" gives 10, 10, then "\n" alone; that
     * last piece is merged into the second line, so two lines result. Empty text gives an empty
     * list.
     */
    private List<String> splitLines(String text, Paint paint){
        List<String> lines = new ArrayList<>();

        if(TextUtils.isEmpty(text)){
            return lines;
        }

        int i = 0;
        while(true){
            int count = paint.breakText(text, i, text.length(), true, visibleWidth, null);
            String line = text.substring(i, i + count);
            // 如果是空行，那么将空行与上一行放在一起。
            if(line.equals("\n") && lines.size() > 0){
                String lastLine = lines.get(lines.size() - 1);
                line = lastLine + line;
                lines.remove(lines.size() - 1);

                lines.add(line);
                break;
            }
            lines.add(line);

            int nextStart = i + count;
            if(nextStart == text.length()){
                break;
            }
            i = nextStart;
        }

        return lines;
    }

    /**
     * Same lines as splitLines, last line first, for consumption from the end of the paragraph.
     */
    private List<String> splitLinesReversed(String text, Paint paint){
        List<String> reversedLines = splitLines(text, paint);
        if(reversedLines != null){
            Collections.reverse(reversedLines);
        }
        return reversedLines;
    }

    /**
     * Builds the forward and backward passes, reverses the backward pages into chapter order and
     * appends the forward pages after them, so the old current page's text starts right after the
     * backward part.
     */
    @Override
    public List<PageBean> buildPages(TxtChapter chapter, BufferedReader reader) {
        List<PageBean> pages = buildPages(chapter, false);
        List<PageBean> backwardPages = buildPages(chapter, true);
        if(backwardPages != null){

            Collections.reverse(backwardPages);
            backwardPages.addAll(pages);

            // Running paragraph count. Pages ending 2, 0 and 3 paragraphs get 2, 2 and 5; ad-only
            // pages add nothing and carry the running value.
            int paraCount = 0;
            for(int i = 0; i < backwardPages.size(); i++){
                if(backwardPages.get(i).type != PageBean.PageType.TYPE_AD_ONLY){
                    for(int j = 0; j < backwardPages.get(i).lines.size(); j++){
                        String line = backwardPages.get(i).lines.get(j);
                        if(line.endsWith("\n")){
                            paraCount++;
                        }
                    }
                }

                backwardPages.get(i).paragraphCount = paraCount;
                // Positions are reset to list order, replacing the values set while building.
                backwardPages.get(i).position = i;
            }

        }
        return backwardPages;
    }

    /**
     * The stored size is used by the next buildPages call; the constructor sets it first.
     */
    @Override
    public void setViewSize(int visibleWidth, int visibleHeight) {
        this.visibleWidth = visibleWidth;
        this.visibleHeight = visibleHeight;

    }
}
