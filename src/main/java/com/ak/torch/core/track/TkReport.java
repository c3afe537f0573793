/*
 * Builds one ad event report as a JSON object and hands it to ReportFlusher. The constructor fills
 * in the event code, count and origin, plus the bean's key, space, placement and request ids. The
 * chainable with-methods add optional fields. begin() stamps a start time and is not chainable, so
 * it has to be called separately, before report(), for that time to be sent. report() stamps the
 * send time and sends.
 */
package com.ak.torch.core.track;

import android.graphics.Point;
import android.view.View;

import com.ak.base.utils.JsonUtils;
import com.ak.torch.base.bean.TkBean;
import com.ak.torch.core.track.sender.ReportFlusher;

import org.json.JSONObject;

/**
 * One event of an ad for the ad server: 10 first show, 11 repeated show, 21 click, 31 close,
 * 61 and 65 app launched or not.
 */
public final class TkReport {
    private final JSONObject report = new JSONObject();

    public TkReport(TkBean bean, int event, int count, int from) {
        JsonUtils.put(report, "event", event);
        JsonUtils.put(report, "count", count);
        JsonUtils.put(report, "from", from);
        JsonUtils.put(report, "key", bean.getKey());
        JsonUtils.put(report, "adspaceid", bean.getAdSpaceId());
        JsonUtils.put(report, "pl_id", bean.getAdPlId());
        JsonUtils.put(report, "reqid", bean.getRequestId());
    }

    public TkReport withExtra(JSONObject extra) {
        JsonUtils.put(report, "extra", extra);
        return this;
    }

    /**
     * The view's size and the touch points, when known.
     */
    public TkReport withTouch(View view, Point down, Point up) {
        // Each part is optional: a null view, down point or up point just leaves its keys out.
        if (view != null) {
            JsonUtils.put(report, "width", view.getWidth());
            JsonUtils.put(report, "height", view.getHeight());
        }
        if (down != null) {
            // A point is sent as "x,y" text, so a touch at 120, 340 becomes "120,340".
            JsonUtils.put(report, "down", down.x + "," + down.y);
        }
        if (up != null) {
            JsonUtils.put(report, "up", up.x + "," + up.y);
        }
        return this;
    }

    public TkReport withCacheType(int cacheType) {
        JsonUtils.put(report, "cache", cacheType);
        return this;
    }

    public TkReport withResult(int result) {
        JsonUtils.put(report, "result", result);
        return this;
    }

    public TkReport withAutoFlag(boolean auto) {
        // The flag is sent as the number 1 or 0, not as a JSON boolean.
        JsonUtils.put(report, "auto", auto ? 1 : 0);
        return this;
    }

    /**
     * Marks when the action the report tells of began.
     */
    public void begin() {
        JsonUtils.put(report, "begin", System.currentTimeMillis());
    }

    public void report() {
        JsonUtils.put(report, "ts", System.currentTimeMillis());
        ReportFlusher.send(report);
    }
}
