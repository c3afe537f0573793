package com.ll.fishreader.modulation.protocol.base;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One server card or one item of a card: its registry ids, its stat block and, for cards, its
 * items. TemplateFactory creates it through the no-arg constructor and calls parse reflectively.
 */
public abstract class TemplateBase {

    public Stat stat;

    private String templateId;
    private String containerId;
    private final List<TemplateBase> items = new ArrayList<>();

    // set by the adapter that shows the template
    private boolean localIsVisibleToUser;
    private int localAdapterHashCode;

    /**
     * Fills this template from its JSON; null when the JSON does not make a usable template.
     */
    public TemplateBase parse(String templateId, String containerId, TemplateBase parent, JSONObject jsonObject) {
        this.templateId = templateId;
        this.containerId = containerId;
        this.stat = Stat.parse(jsonObject.optJSONObject("stat"));
        return parseTemplate(jsonObject) ? this : null;
    }

    protected abstract boolean parseTemplate(JSONObject jsonObject);

    /**
     * A template of the same class with the same ids and stat, and no items.
     */
    public TemplateBase copy() {
        try {
            TemplateBase copy = getClass().newInstance();
            copy.templateId = templateId;
            copy.containerId = containerId;
            copy.stat = stat;
            return copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getTemplateId() {
        return templateId;
    }

    public String getContainerId() {
        return containerId;
    }

    public List<TemplateBase> getItems() {
        return items;
    }

    public boolean isLocalIsVisibleToUser() {
        return localIsVisibleToUser;
    }

    public void setLocalIsVisibleToUser(boolean localIsVisibleToUser) {
        this.localIsVisibleToUser = localIsVisibleToUser;
    }

    public int getLocalAdapterHashCode() {
        return localAdapterHashCode;
    }

    public void setLocalAdapterHashCode(int localAdapterHashCode) {
        this.localAdapterHashCode = localAdapterHashCode;
    }
}
