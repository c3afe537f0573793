/*
 * Lazily builds one OkHttp client and one Retrofit on it, shared through static getters. Services
 * resolve against the default base URL, then the client's interceptor may move each request to
 * another host.
 */
package com.ll.fishreader.net.api;

import java.util.concurrent.TimeUnit;

import com.ll.fishreader.network.http.url.UrlNormalizer;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one HTTP client and the Retrofit built on it (Gson bodies, RxJava 2 results).
 * Every request goes through UrlNormalizer, so it reaches the backend the "fishreader.backend"
 * setting gives.
 */
public class ApiClientFactory {
    private static final String DEFAULT_BASE_URL = "http://api.novelapp.example/";

    private static ApiClientFactory instance;

    private final OkHttpClient httpClient;
    private final Retrofit retrofit;

    private ApiClientFactory() {
        // The interceptor rewrites every request's URL just before it is sent, so any call on this
        // client, including one with an absolute URL, is redirected when the backend property is
        // set.
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(UrlNormalizer.normalize(chain.request().url())).build()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Synchronized so that concurrent first calls build only one client.
     */
    public static synchronized ApiClientFactory getInstance() {
        if (instance == null) {
            instance = new ApiClientFactory();
        }
        return instance;
    }

    public static Retrofit getAppRetrofit() {
        return getInstance().retrofit;
    }

    public static OkHttpClient getHttpClient() {
        return getInstance().httpClient;
    }

    /**
     * Services made here share the client, its timeouts and its URL rewrite.
     */
    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
