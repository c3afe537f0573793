/*
 * Holds one card feed page as Gson reads it: three paging ints, the raw card array and the raw
 * data object. The two parsed lists come later through their setters.
 */
package com.ll.fishreader.modulation.model.bean.packages;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.ll.fishreader.modulation.model.bean.activity.AbstractActivity;
import com.ll.fishreader.modulation.protocol.base.TemplateBase;

import java.util.List;

/**
 * One page of a card feed: the paging values to send back, the raw cards and activities, and the
 * lists ModulationDataLoader parses from them.
 */
public class ModulationIndexPackage {
    /**
     * A key missing from the JSON leaves its int at 0, since Gson skips absent fields.
     */
    @SerializedName("action_type")
    private int actionType;
    @SerializedName("action_page")
    private int actionPage;
    @SerializedName("action_num")
    private int actionNum;
    @SerializedName("templates")
    private JsonArray templatesJson;
    @SerializedName("data")
    private JsonObject dataJson;

    /**
     * Transient, so Gson neither fills nor writes these lists; they stay null until the setters
     * run after parsing.
     */
    private transient List<TemplateBase> templateList;
    private transient List<AbstractActivity> activityList;

    public int getActionType() {
        return actionType;
    }

    public int getActionPage() {
        return actionPage;
    }

    public int getActionNum() {
        return actionNum;
    }

    public JsonArray getTemplatesJson() {
        return templatesJson;
    }

    public JsonObject getDataJson() {
        return dataJson;
    }

    public List<TemplateBase> getTemplateList() {
        return templateList;
    }

    /**
     * Stores the list itself, not a copy, so a filter that edits this list in place changes what
     * getTemplateList returns.
     */
    public void setTemplateList(List<TemplateBase> templateList) {
        this.templateList = templateList;
    }

    public List<AbstractActivity> getActivityList() {
        return activityList;
    }

    public void setActivityList(List<AbstractActivity> activityList) {
        this.activityList = activityList;
    }
}
