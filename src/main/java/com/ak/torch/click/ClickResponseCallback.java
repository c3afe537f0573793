package com.ak.torch.click;

import com.ak.base.net.BaseRequest;
import com.ak.base.net.NetCallback;

import org.json.JSONObject;

/**
 * Reads the click server's reply for its tracker; a reply that cannot be read, a bad status or a
 * failed exchange is reported as a click error of the ad.
 */
final class ClickResponseCallback implements NetCallback {
    private final ClickTracker tracker;

    ClickResponseCallback(ClickTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onStart(BaseRequest request) {
        ClickTracker.reportClickPath(tracker, request.getRequest().getUrl());
        if (tracker.callback != null) {
            tracker.callback.onStart();
        }
    }

    @Override
    public void onSuccess(int stateCode, byte[] data) {
        try {
            ClickTracker.handleClickResponse(tracker, new JSONObject(new String(data, "UTF-8")));
        } catch (Exception e) {
            ClickTracker.createErrorReport(tracker, "click response: " + e.getMessage()).report();
        }
    }

    @Override
    public void onFailure(BaseRequest request, int stateCode) {
        ClickTracker.createErrorReport(tracker, "click status: " + stateCode).report();
    }

    @Override
    public void onError(BaseRequest request, Throwable t, String msg) {
        ClickTracker.createErrorReport(tracker, "click error: " + msg).setThrowable(t).report();
    }
}
