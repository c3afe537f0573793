/*
 * Data for one laid-out reading page: its text lines, title, counters and, for ad or reward pages,
 * a PageContent block that holds a template and the height it reserves. TextSizeChangedPageParser
 * fills these fields directly from the same package, and it also reads the lines back to rebuild
 * paragraphs.
 */
package com.ll.fishreader.widget.page;

import com.ll.fishreader.reader.ad.bean.ReaderAd;
import com.ll.fishreader.widget.page.templates.PageTemplate;

import java.util.List;

public class PageBean {
    /**
     * A line ending in "\n" closes a paragraph. TYPE_AD_ONLY pages built by the parser are left
     * with no lines.
     */
    List<String> lines;

    int status;
    int pageCount;

    int position;
    String title;
    int pageNumber;
    /**
     * Running count of the paragraph-ending lines up to and including this page, set after
     * re-pagination.
     */
    int paragraphCount;
    PageType type;

    // 是否为重新分页时正序得到的第一页。
    boolean isFirstLine;


    public static class PageContent {
        /**
         * Height reserved on the page, including the template's default padding and its extra
         * padding.
         */
        float height;
        PageTemplate template;
        ReaderAd adSource;

        public PageTemplate getTemplate() {
            return template;
        }
    }

    PageContent content;

    public enum PageType {
        TYPE_TXT,
        TYPE_AD,
        TYPE_AD_ONLY,
        TYPE_REWARD,
    }



    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLines(List<String> lines) {
        this.lines = lines;
    }

    public String getTitle() {
        return title;
    }

    public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setParagraphCount(int paragraphCount) { this.paragraphCount = paragraphCount; }

    public List<String> getLines() {
        return lines;
    }

    public void setStatus(int status){this.status = status;}

    public int getParagraphCount(){return paragraphCount;}

    public void setPageCount(int pageCount){this.pageCount = pageCount;}

    public int getStatus(){return this.status;}

    public int getPageCount(){return this.pageCount;}

    public PageContent getContent() {
        return content;
    }
}
