package com.ll.fishreader.modulation.protocol.base;

import org.json.JSONObject;

/**
 * The report values the server sends with a card or an item, sent back with its show and click
 * events.
 */
public class Stat {
    public String rtp;
    public String rid;
    public String loc;
    public String ext;
    // the show of this template was reported
    public boolean localIsReportedPV;

    private String viewId;
    private String mi;
    private int modId;
    private String eid;
    private String p1;
    private String p2;

    static Stat parse(JSONObject json) {
        Stat stat = new Stat();
        if (json != null) {
            stat.viewId = json.optString("viewid");
            stat.mi = json.optString("mi");
            stat.modId = json.optInt("modid");
            stat.eid = json.optString("eid");
            stat.p1 = json.optString("p1");
            stat.p2 = json.optString("p2");
            stat.rtp = json.optString("rtp");
            stat.rid = json.optString("rid");
            stat.loc = json.optString("loc");
            stat.ext = json.optString("ext");
        }
        return stat;
    }

    public String getViewId() {
        return viewId;
    }

    public String getMi() {
        return mi;
    }

    public int getModId() {
        return modId;
    }

    public String getEid() {
        return eid;
    }

    public String getP1() {
        return p1;
    }

    public String getP2() {
        return p2;
    }
}
