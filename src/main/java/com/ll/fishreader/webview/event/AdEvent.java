package com.ll.fishreader.webview.event;

/**
 * A web page opened for an ad closed: the request code it was opened with, and its result.
 */
public class AdEvent {
    private int requestCode;
    private int resultCode;

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
