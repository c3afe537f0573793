package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * A list of books (item 7100) with an action link and an optional divider below.
 */
public class TemplateCard7030 extends TemplateCardBase {

    private boolean showBottomDivider;

    @Override
    protected boolean parseCardAttr(JSONObject jsonObject) {
        showBottomDivider = jsonObject.optInt("show_bottom_divider") == 1;
        return super.parseCardAttr(jsonObject);
    }

    public boolean isShowBottomDivider() {
        return showBottomDivider;
    }
}
