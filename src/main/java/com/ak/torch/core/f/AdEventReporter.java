/*
 * Builds one close-event JSON per call from the dislike reason, source, platform and request ids
 * plus the current time in ms, and hands it to ReportFlusher for sending; the singleton holds no
 * state.
 */
package com.ak.torch.core.f;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.core.track.sender.ReportFlusher;

import org.json.JSONObject;

/**
 * Reports how the host closed an ad (the dislike reason) to the ad server.
 */
public final class AdEventReporter {
    private static final AdEventReporter instance = new AdEventReporter();

    private AdEventReporter() {
    }

    public static AdEventReporter getInstance() {
        return instance;
    }

    public void reportClose(int reason, String sourceId, int platformId, String requestId) {
        JSONObject report = new JSONObject();
        JsonUtils.put(report, "event", "close");
        JsonUtils.put(report, "reason", reason);
        JsonUtils.put(report, "sid", sourceId);
        JsonUtils.put(report, "pl_id", platformId);
        JsonUtils.put(report, "reqid", requestId);
        // The timestamp is taken when the report is built, not when it is sent.
        JsonUtils.put(report, "ts", System.currentTimeMillis());
        ReportFlusher.send(report);
    }
}
