package com.ak.base.net;

/**
 * A request with its callback, run by RequestDispatcher.
 */
public class RequestTask extends BaseRequest {

    public RequestTask(NetRequest request) {
        super(request);
    }

    public RequestTask setCallback(NetCallback callback) {
        this.callback = callback;
        return this;
    }
}
