package com.ak.base.net;

/**
 * Answers of one request: onStart before it is sent, onSuccess with a 2xx status and the body,
 * onFailure with any other status, onError when the exchange itself fails.
 */
public interface NetCallback {
    void onStart(BaseRequest request);

    void onSuccess(int stateCode, byte[] data);

    void onFailure(BaseRequest request, int stateCode);

    void onError(BaseRequest request, Throwable t, String msg);
}
