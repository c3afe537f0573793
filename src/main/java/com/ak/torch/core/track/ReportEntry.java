/*
 * Builds an error report as a JSON object and hands it to ReportFlusher. The constructor fixes the
 * event to error and stores the code and message. The chainable setters add ad, slot and request
 * ids, the origin and a stack trace. report() stamps the send time and then sends.
 */
package com.ak.torch.core.track;

import android.util.Log;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.core.track.sender.ReportFlusher;

import org.json.JSONObject;

/**
 * An error report for the ad server: its code and message, and what it concerns.
 */
public final class ReportEntry {
    private final JSONObject report = new JSONObject();

    public ReportEntry(int code, String message) {
        JsonUtils.put(report, "event", "error");
        JsonUtils.put(report, "code", code);
        JsonUtils.put(report, "msg", message);
    }

    public ReportEntry setAdId(String adId) {
        JsonUtils.put(report, "adid", adId);
        return this;
    }

    public ReportEntry setSlotId(String slotId) {
        JsonUtils.put(report, "slotid", slotId);
        return this;
    }

    public ReportEntry setThrowable(Throwable throwable) {
        // A null throwable leaves the stack key out of the report.
        if (throwable != null) {
            JsonUtils.put(report, "stack", Log.getStackTraceString(throwable));
        }
        return this;
    }

    public ReportEntry setTkFrom(String tkFrom) {
        JsonUtils.put(report, "from", tkFrom);
        return this;
    }

    public ReportEntry setRequestId(String requestId) {
        JsonUtils.put(report, "reqid", requestId);
        return this;
    }

    public void report() {
        JsonUtils.put(report, "ts", System.currentTimeMillis());
        ReportFlusher.send(report);
    }
}
