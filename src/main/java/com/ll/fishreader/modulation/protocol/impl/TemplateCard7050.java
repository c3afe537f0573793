package com.ll.fishreader.modulation.protocol.impl;

import com.ll.fishreader.modulation.protocol.base.TemplateCardBase;

import org.json.JSONObject;

/**
 * The four store entries (rank, categories, finished, serial); it has no items.
 */
public class TemplateCard7050 extends TemplateCardBase {

    @Override
    protected boolean parseCardAttr(JSONObject jsonObject) {
        return true;
    }
}
