/*
 * Carries the fields the reports of one ad need. It is built in one of two ways. The JSONObject
 * constructor parses it from the ad's JSON. from() assembles it for an ad a platform returned,
 * where only the space, place, platform id and a fresh key are known and the rest is filled in
 * later through the setters. setUuid, setAdContent and setLoadType return this, so calls can be
 * chained. Strings and JSON objects start non-null, except plcKey, plcId, uuid and videoView,
 * which stay null until set.
 */
package com.ak.torch.base.bean;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the reports of one ad carry: its key and action type, its space and position, its content
 * and data, the platform keys and the ids of the request.
 */
public class TkBean {
    private String key = "";
    private int type;
    private String adSpaceId = "";
    private String placeId = "";
    private int position;
    private int adPlId;
    private String sourceId = "";
    private String requestId = "";
    private JSONObject content = new JSONObject();
    /**
     * AdData(null) holds an empty object, so getData never returns null on either path.
     */
    private AdData data = new AdData(null);
    private JSONObject reportInfo = new JSONObject();
    /**
     * Defaults to true, both here and when "auto_report" is missing from the JSON.
     */
    private boolean report = true;
    private String plcKey;
    private String plcId;
    private String uuid;
    private int loadType;
    private int interactionType;
    private View videoView;

    public TkBean() {
    }

    /**
     * The bean of an ad: the "key", "type", "adspaceid", "placeid", "position", "pl_id", "sid",
     * "reqid", "content", "data" and "report" fields of its JSON.
     */
    public TkBean(JSONObject json) {
        key = json.optString("key");
        type = json.optInt("type");
        adSpaceId = json.optString("adspaceid");
        placeId = json.optString("placeid");
        position = json.optInt("position");
        // Defaults to 1 when "pl_id" is absent, unlike the other numbers, which default to 0.
        adPlId = json.optInt("pl_id", 1);
        sourceId = json.optString("sid");
        requestId = json.optString("reqid");
        JSONObject c = json.optJSONObject("content");
        content = c == null ? new JSONObject() : c;
        data = new AdData(json.optJSONObject("data"));
        JSONObject r = json.optJSONObject("report");
        reportInfo = r == null ? new JSONObject() : r;
        // The flag comes from "auto_report", not from the "report" object read above.
        report = json.optBoolean("auto_report", true);
    }

    /**
     * The bean of an ad from a platform, for the request it answers.
     */
    public static TkBean from(AdInfo request) {
        TkBean bean = new TkBean();
        bean.adSpaceId = request.getSpaceId();
        bean.placeId = request.getPlaceId();
        // Takes the platform id that applyResult stored, or 0 if the request was never applied.
        bean.adPlId = request.getPlatform();
        // Joins platform, place id and System.nanoTime with underscores, e.g. platform 3 and place
        // "p1" give "3_p1_123456789"; the time part sets apart beans made for the same request at
        // different moments.
        bean.key = request.getPlatform() + "_" + request.getPlaceId() + "_" + System.nanoTime();
        return bean;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public AdData getData() {
        return data;
    }

    public String getAdSpaceId() {
        return adSpaceId;
    }

    public String getPlaceId() {
        return placeId;
    }

    public int getPosition() {
        return position;
    }

    public int getAdPlId() {
        return adPlId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * The content; a copy when asked, so the caller may change it.
     */
    public JSONObject getContent(boolean copy) {
        if (!copy) {
            return content;
        }
        try {
            // Copies through the JSON text, so nested objects are new as well; on JSONException it
            // returns an empty object rather than throwing.
            return new JSONObject(content.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public JSONObject getReportInfo() {
        return reportInfo;
    }

    public boolean shouldReport() {
        return report;
    }

    public void setPlcKey(String plcKey) {
        this.plcKey = plcKey;
    }

    public String getPlcKey() {
        return plcKey;
    }

    public void setPlcId(String plcId) {
        this.plcId = plcId;
    }

    public String getPlcId() {
        return plcId;
    }

    public TkBean setUuid(String uuid) {
        this.uuid = uuid;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public TkBean setAdContent(AdContent adContent) {
        // Keeps the AdContent's own object, not a copy, so later setter calls on that AdContent
        // change this content too.
        this.content = adContent.toJson();
        return this;
    }

    public TkBean setLoadType(int loadType) {
        this.loadType = loadType;
        return this;
    }

    public int getLoadType() {
        return loadType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setVideoView(View videoView) {
        this.videoView = videoView;
    }

    public View getVideoView() {
        return videoView;
    }
}
