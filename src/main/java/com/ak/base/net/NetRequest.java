package com.ak.base.net;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * One HTTP request: the url, the body (POST when it has one, GET otherwise), the timeouts and the
 * report tags. When the system property fishreader.backend is set, its scheme, host and port
 * replace the url's; the path and query stay.
 */
public class NetRequest {
    private final String url;
    private final byte[] body;
    private String method;
    private String contentType;
    private int readTimeout = 10000;
    private int connectTimeout = 10000;
    private int tkType;
    private int tkFrom;

    public NetRequest(String url, String body) {
        this(url, body == null ? null : body.getBytes(Charset.forName("UTF-8")));
    }

    public NetRequest(String url, byte[] body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Picks the method from the body.
     */
    public void prepare() {
        method = body != null && body.length > 0 ? "POST" : "GET";
    }

    /**
     * Sets the headers the method needs.
     */
    public void configure() {
        if (method == null) {
            prepare();
        }
        contentType = "POST".equals(method) ? "application/json; charset=utf-8" : null;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setTkType(int tkType) {
        this.tkType = tkType;
    }

    public void setTkFrom(int tkFrom) {
        this.tkFrom = tkFrom;
    }

    public int getTkType() {
        return tkType;
    }

    public int getTkFrom() {
        return tkFrom;
    }

    /**
     * Opens the connection, with the body written when there is one.
     */
    HttpURLConnection open() throws IOException {
        configure();
        URL target = new URL(url);
        String backend = System.getProperty("fishreader.backend");
        if (!TextUtils.isEmpty(backend)) {
            URL base = new URL(backend);
            target = new URL(base.getProtocol(), base.getHost(), base.getPort(), target.getFile());
        }
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setRequestMethod(method);
        connection.setReadTimeout(readTimeout);
        connection.setConnectTimeout(connectTimeout);
        connection.setUseCaches(false);
        if (contentType != null) {
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            connection.getOutputStream().write(body);
        }
        return connection;
    }
}
