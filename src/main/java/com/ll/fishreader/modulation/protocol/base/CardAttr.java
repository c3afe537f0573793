/*
 * Builds a card head from an optional JSON object; the static parse is the only place the fields
 * are set.
 */
package com.ll.fishreader.modulation.protocol.base;

import org.json.JSONObject;

/**
 * A card's head: title, label, the action text and where the action leads.
 */
public class CardAttr {
    private String title;
    private String label;
    private String actionText;
    private String actionJump;

    static CardAttr parse(JSONObject json) {
        CardAttr attr = new CardAttr();
        // A null object gives a head whose four fields are all null; with an object, optString
        // turns each missing key into an empty string instead.
        if (json != null) {
            attr.title = json.optString("title");
            attr.label = json.optString("label");
            attr.actionText = json.optString("action_text");
            attr.actionJump = json.optString("action_jump");
        }
        return attr;
    }

    public String getTitle() {
        return title;
    }

    public String getLabel() {
        return label;
    }

    public String getActionText() {
        return actionText;
    }

    public String getActionJump() {
        return actionJump;
    }
}
