/*
 * Base for template items whose attribute JSON describes a book: parseItemAttr re-serialises the
 * object and has Gson fill a BookInfo, which getBookDetailBean then returns.
 */
package com.ll.fishreader.modulation.protocol.base;

import com.google.gson.Gson;
import com.ll.fishreader.model.bean.BookInfo;

import org.json.JSONObject;

public abstract class BookTemplateItemBase extends TemplateItemBase {

    // book 的数据
    private BookInfo bookDetailBean;

    public BookInfo getBookDetailBean() {
        return bookDetailBean;
    }


    @Override
    protected boolean parseItemAttr(JSONObject jsonObject) {
        try {
            bookDetailBean = new Gson().fromJson(jsonObject.toString(), BookInfo.class);
        } catch (Throwable e) {
        }
        // Reports success even when Gson throws, leaving the bean null or at its earlier value.
        return true;
    }
}
