package com.ll.fishreader.net.api;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's one HTTP client and the Retrofit built on it (Gson bodies, RxJava 2 results).
 * When the system property "fishreader.backend" is set, every request goes to the scheme, host and
 * port it gives, keeping its own path and query.
 */
public class ApiClientFactory {
    public static final String BACKEND_PROPERTY = "fishreader.backend";
    private static final String DEFAULT_BASE_URL = "http://api.novelapp.example/";

    private static ApiClientFactory instance;

    private final OkHttpClient httpClient;
    private final Retrofit retrofit;

    private ApiClientFactory() {
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(chain -> chain.proceed(toBackend(chain.request())))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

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

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    private static Request toBackend(Request request) {
        String backend = System.getProperty(BACKEND_PROPERTY);
        HttpUrl base = backend == null ? null : HttpUrl.parse(backend);
        if (base == null) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build();
        return request.newBuilder().url(url).build();
    }
}
