package com.ll.fishreader.modulation.protocol.base;

import org.json.JSONObject;

/**
 * An item of a card; the subclass reads its attributes.
 */
public abstract class TemplateItemBase extends TemplateBase {

    @Override
    protected boolean parseTemplate(JSONObject jsonObject) {
        return parseItemAttr(jsonObject);
    }

    protected abstract boolean parseItemAttr(JSONObject jsonObject);
}
