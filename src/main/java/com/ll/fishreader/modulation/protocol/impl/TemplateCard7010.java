package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * A list of books (item 7100) shown min_capacity at a time; the action shows the next batch.
 */
public class TemplateCard7010 extends TemplateCardBase {

    private int minCapacity;

    @Override
    protected boolean parseCardAttr(JSONObject jsonObject) {
        minCapacity = jsonObject.optInt("min_capacity");
        return super.parseCardAttr(jsonObject);
    }

    public int getMinCapacity() {
        return minCapacity;
    }
}
