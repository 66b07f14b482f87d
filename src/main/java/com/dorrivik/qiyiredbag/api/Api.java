package com.dorrivik.qiyiredbag.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit service of the app server. The server address is the system property
 * "qiyiredbag.server"; the service is rebuilt when it has changed since the last call.
 */
public class Api {
    private static Api instance;

    public final ApiService service;
    private final String baseUrl;

    private Api(String baseUrl) {
        this.baseUrl = baseUrl;
        service = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public static synchronized Api getInstance() {
        String url = getBaseUrl();
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new Api(url);
        }
        return instance;
    }

    /** The server address, ending in "/"; pictures the server returns as paths live under it. */
    public static String getBaseUrl() {
        return System.getProperty("qiyiredbag.server", "http://127.0.0.1:8090/");
    }
}
