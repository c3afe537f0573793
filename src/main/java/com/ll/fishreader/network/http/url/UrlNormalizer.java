package com.ll.fishreader.network.http.url;

import okhttp3.HttpUrl;

/**
 * Points a URL at the app's backend: when the system property "fishreader.backend" is set, the
 * URL takes the scheme, host and port it gives and keeps its own path and query.
 */
public final class UrlNormalizer {
    public static final String BACKEND_PROPERTY = "fishreader.backend";

    public static HttpUrl normalize(HttpUrl url) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        HttpUrl base = backend == null ? null : HttpUrl.parse(backend);
        if (base == null) {
            return url;
        }
        return url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
    }

    private UrlNormalizer() {
    }
}
