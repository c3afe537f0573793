package com.ak.torch.base.bean;

import org.json.JSONObject;

/**
 * One report of an ad: the path it is sent under and its data.
 */
public class ReportEvent {
    public String path;
    public JSONObject data;
}
