/*
 * Runs one HTTP exchange as a Runnable. It reports onStart, opens the connection through
 * NetRequest.open, and routes the outcome to onSuccess with the body for a 2xx status, onFailure
 * for any other status, or onError on an IOException. Subclasses supply the callback and may
 * override retry to run the exchange again instead of reporting. The connection is disconnected on
 * every path.
 */
package com.ak.base.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Runs one NetRequest over HttpURLConnection and hands the result to the callback.
 */
public abstract class BaseRequest implements Runnable {
    protected final NetRequest request;
    /**
     * May stay null; every call site checks it, so a request without a callback runs silently.
     */
    protected NetCallback callback;

    protected BaseRequest(NetRequest request) {
        this.request = request;
    }

    public NetRequest getRequest() {
        return request;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onStart(this);
        }
        HttpURLConnection connection = null;
        try {
            connection = request.open();
            int code = connection.getResponseCode();
            // A status outside 2xx, such as 304 or 404, is reported without reading the body.
            if (code < 200 || code >= 300) {
                if (callback != null) {
                    callback.onFailure(this, code);
                }
                return;
            }
            byte[] data = readAll(connection.getInputStream());
            if (callback != null) {
                callback.onSuccess(code, data);
            }
        } catch (IOException e) {
            // When retry returns true, nothing is reported here. ClickRequestTask's retry re-runs
            // the whole exchange, onStart included, and that nested run does the reporting.
            if (!retry() && callback != null) {
                callback.onError(this, e, String.valueOf(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Whether a failed exchange is tried again instead of reported.
     */
    protected boolean retry() {
        return false;
    }

    /**
     * Reads to the end of the stream in 4 KB chunks and closes the stream even if a read throws.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }
}
