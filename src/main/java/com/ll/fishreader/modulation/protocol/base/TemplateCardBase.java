package com.ll.fishreader.modulation.protocol.base;

import com.ll.fishreader.modulation.protocol.TemplateFactory;

import org.json.JSONObject;

/**
 * A card: its type, its head (title, label, action) and its items, each parsed by the item class
 * registered for this card type and the item's item_type.
 */
public abstract class TemplateCardBase extends TemplateBase {

    private int cardType;
    private CardAttr cardAttr;

    @Override
    protected boolean parseTemplate(JSONObject jsonObject) {
        cardType = jsonObject.optInt("card_type");
        cardAttr = CardAttr.parse(jsonObject.optJSONObject("card_attr"));
        getItems().addAll(TemplateFactory.parseItem(jsonObject.optJSONArray("items"), this));
        return parseCardAttr(jsonObject);
    }

    /**
     * Reads the card's own fields. By default a card without items is dropped.
     */
    protected boolean parseCardAttr(JSONObject jsonObject) {
        return !getItems().isEmpty();
    }

    /**
     * The copy has this card's type and an empty head.
     */
    @Override
    public TemplateBase copy() {
        TemplateCardBase copy = (TemplateCardBase) super.copy();
        copy.cardType = cardType;
        copy.cardAttr = CardAttr.parse(null);
        return copy;
    }

    public int getCardType() {
        return cardType;
    }

    public CardAttr getCardAttr() {
        return cardAttr;
    }
}
